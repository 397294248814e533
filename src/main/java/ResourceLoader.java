/*
 * Reads a whole classpath resource into memory and decodes the image that starts at the given byte
 * offset; a missing resource gives an IOException, and the stream is closed even if reading fails.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * 读取打包在.bin文件中的图片：每张图片是一段完整的PNG数据，从给定的字节偏移开始。
 */
final class ResourceLoader {

	public final Image loadImage(String file, int offset) throws IOException {
		InputStream in = getClass().getResourceAsStream("/" + file);
		if (in == null) {
			throw new IOException("no resource " + file);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		try {
			for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		byte[] data = out.toByteArray();
		return Image.createImage(data, offset, data.length - offset);
	}
}
