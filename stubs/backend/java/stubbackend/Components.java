package stubbackend;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The component dictionaries and component?action=check_update&amp;name=md5...: for each named
 * dictionary whose md5 differs, {status:1, md5, data}, else {status:0}. data is the dictionary as
 * JSON (ComponentCache reads its text with getString("data")):
 * grade, college, teach_type, teacher_type, hot_words: [{id, name}];
 * city: [{id, name, cities:[{id, name}]}] (province and city codes as the user's province/city);
 * subject: [{id, code, name}] (id as AppConstants.SUBJECT_INFO_BY_ID, code as SUBJECT_INFO_BY_CODE);
 * question: [{id, name, tags:[{id, name}]}] (the subjects a question is asked in, id as SUBJECT_INFO_BY_CODE, with their tags);
 * pay: [{amount, name}] (recharge amounts in yuan); price: [{id, name, min, max}] (price ranges, yuan per minute).
 */
final class Components {
	private Components() {
	}

	static final Map<String, List<Object>> DICTS = new LinkedHashMap<>();

	static {
		DICTS.put("grade", named(1, "小学一年级", "小学二年级", "小学三年级", "小学四年级", "小学五年级", "小学六年级",
				"初一", "初二", "初三", "高一", "高二", "高三"));
		List<Object> city = new ArrayList<>();
		city.add(Json.obj("id", 11, "name", "北京", "cities", named(1101, "东城区", "西城区", "朝阳区", "海淀区")));
		city.add(Json.obj("id", 31, "name", "上海", "cities", named(3101, "黄浦区", "徐汇区", "浦东新区")));
		city.add(Json.obj("id", 33, "name", "浙江", "cities", named(3301, "杭州", "宁波", "温州")));
		city.add(Json.obj("id", 44, "name", "广东", "cities", named(4401, "广州", "韶关", "深圳")));
		city.add(Json.obj("id", 51, "name", "四川", "cities", named(5101, "成都", "自贡")));
		DICTS.put("city", city);
		String[][] subjects = { { "10", "501", "语文" }, { "11", "503", "数学" }, { "12", "500", "英语" },
				{ "13", "515", "物理" }, { "14", "508", "化学" }, { "16", "512", "生物" }, { "17", "513", "政治" },
				{ "18", "506", "历史" }, { "19", "517", "地理" }, { "4", "516", "音乐" }, { "5", "509", "美术" },
				{ "7", "504", "编程" } };
		String[][] tags = { { "阅读理解", "作文", "古诗文", "基础知识" }, { "函数", "几何", "代数", "概率统计" },
				{ "语法", "完形填空", "阅读", "写作" }, { "力学", "电学", "光学", "热学" }, { "化学方程式", "有机化学", "实验" },
				{ "细胞", "遗传", "生态" }, { "经济生活", "政治生活", "哲学" }, { "中国古代史", "中国近代史", "世界史" },
				{ "自然地理", "人文地理", "区域地理" } };
		List<Object> subject = new ArrayList<>(), question = new ArrayList<>();
		for (int i = 0; i < subjects.length; i++) {
			int id = Integer.parseInt(subjects[i][0]);
			subject.add(Json.obj("id", id, "code", subjects[i][1], "name", subjects[i][2]));
			if (i < tags.length) question.add(Json.obj("id", subjects[i][1], "name", subjects[i][2], "tags", named(id * 100 + 1, tags[i])));
		}
		DICTS.put("subject", subject);
		DICTS.put("question", question);
		List<Object> pay = new ArrayList<>();
		for (int amount : new int[] { 10, 20, 50, 100 }) pay.add(Json.obj("amount", amount, "name", amount + "元"));
		DICTS.put("pay", pay);
		List<Object> price = new ArrayList<>();
		price.add(Json.obj("id", 1, "name", "0.5元以下", "min", 0, "max", 0.5));
		price.add(Json.obj("id", 2, "name", "0.5-1元", "min", 0.5, "max", 1));
		price.add(Json.obj("id", 3, "name", "1元以上", "min", 1, "max", 100));
		DICTS.put("price", price);
		DICTS.put("college", named(1, "北京大学", "清华大学", "北京师范大学", "北京外国语大学", "复旦大学", "浙江大学"));
		DICTS.put("teach_type", named(1, "在线答疑", "在线辅导", "上门家教"));
		DICTS.put("teacher_type", named(1, "在校大学生", "在职教师", "专职家教"));
		DICTS.put("hot_words", named(1, "二次函数", "三角函数", "完形填空", "文言文", "电路图", "化学方程式"));
	}

	/** [{id, name}] with ids from firstId on. */
	static List<Object> named(int firstId, String... names) {
		List<Object> list = new ArrayList<>();
		for (int i = 0; i < names.length; i++) list.add(Json.obj("id", firstId + i, "name", names[i]));
		return list;
	}

	static String md5(String text) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, d));
	}

	static void register(StubBackend b) {
		b.routes.put("component?action=check_update", r -> {
			Map<String, Object> detail = new LinkedHashMap<>();
			for (Map.Entry<String, List<Object>> e : DICTS.entrySet()) {
				if (!r.params.containsKey(e.getKey())) continue;
				String md5 = md5(Json.write(e.getValue()));
				detail.put(e.getKey(), md5.equals(r.p(e.getKey())) ? Json.obj("status", 0)
						: Json.obj("status", 1, "md5", md5, "data", e.getValue()));
			}
			return StubBackend.ok(detail);
		});
	}
}
