// 和游戏数据相关的
final class GameData {

	// 提示语
	static final String[] tips = new String[] {

	"梦寐以求的沙发！没错，这次一定要搬一张回家。      按１键可进入市区购物。^",

	"买个化妆台，可以好好打扮打扮自己咯！一定买个漂亮的回来，出发！按１键可进入市区购物。^",

	"生活中要是没计算机，那可真是太闷了。赶快买一台回来就可以跟朋友们聊天咯！       按１键可进入市区购物。^",

	"为我可爱的家努力！加油加油… 按１键可进入市区购物。^",

	"对了，应该先买个衣橱，不然漂亮衣服都没地方放啦，赶快行动!按１键可进入市区购物。^",

	"房间里看起来好象没什么生气。决定了，去买些装饰物回来！按１键可进入市区购物。^",

	"没错，打扮自己最重要了，先去给自己找些新衣物吧。要是遇上有活动，会有赠品喔!^",

	"光有化妆台没化妆品怎么行呢，再去街上逛逛。       ^" };

	/**
	 * Seven main menu labels in display order; the third entry carries the sound state in its
	 * text.
	 */
	static String[] menuItems = {

	"新 游 戏", "继续游戏", "声音：关", "游戏介绍", "帮　　助", "关于我们", "退出游戏"

	};

	// 返回菜单选项
	static final String[] returnOptions = new String[] { "返回游戏", "返回菜单", "游戏帮助", "退出游戏" };
	// 物品属性表
	static final int[][] itemTable = new int[][] { { 0, 80, 31, 80, 60, 98, 30 },
			{ 1, 25, -30, 53, 81, 50, -2 }, { 2, -7, 24, 51, 42, 7, 17 },
			{ 3, 12, 93, 34, 33, 23, 86 }, { 4, 60, 21, 33, 64, 68, 11 },
			{ 5, 42, 0, 17, 20, 52, -5 } };
	// 分类名
	static final String[] categoryNames = new String[] { "装饰品", "家用设备", "服装",
			"首饰", "化妆品", "生活用品", "饮料", "水果", "蔬菜", "零食" };

	/**
	 * Holds the last five categoryNames entries in reverse order; loadGameScene copies this
	 * reference into currentItems.
	 */
	static final String[] supermarketNames = new String[] { "零食", "蔬菜", "水果", "饮料", "生活用品" };
	/**
	 * Holds the first five categoryNames entries, reordered.
	 */
	static final String[] departmentStoreNames = new String[] { "装饰品", "服装", "化妆品", "家用设备", "首饰" };
	/**
	 * loadGameScene uses snackNames for scene 1, supermarketNames for 2 and departmentStoreNames
	 * for 3.
	 */
	static final String[] snackNames =  new String[] { "蛋糕","牛肉面", "冰淇淋", "八宝粥", "糖果" };

	// 游戏介绍（后接categoryNames）、帮助、关于我们
	static final String[] pages = new String[] {
			"装扮自己，布置小家！到市区的商店逛逛，把想要的东西都买回家。商店里有：",
			"方向键选择，确定键确认。在家中按１键去市区，按２键换装，左右键换家具款式。商店里左右键走动，确定键购买，按１键返回市区。游戏中按“菜单”可返回菜单。",
			"版本 1.0。感谢您的支持，祝您购物愉快！" };

	static final int[] counts = new int[] { 10, 30, 10, 20, 10 };
}
