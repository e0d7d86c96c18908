/*
 * Turns abbreviated part-of-speech and usage labels from dictionary entries into readable text,
 * mostly Vietnamese, marked with a leading "☆ ". The only entry point is translate, which fills
 * the shared static table on its first call and then answers each call by one lookup. The table's
 * contents depend on the dictType constant, and labels that are not in the table are returned
 * unchanged.
 */
package info.hoang8f.jdict.util;

import java.util.HashMap;

/**
 * Lớp này dùng để chuyển đổi các nhãn viết tắt trong nội dung từ điển sang dịch nghĩa thành tiếng Việt
 *
 */
public final class Convert {

	/**
	 * Stays null until the first translate call fills it. After that the same map serves every
	 * later call, so a label added here only takes effect if it is put during that one-time setup.
	 */
	static HashMap<String, String> labels;
	/**
	 * Chooses which block of language-specific labels is loaded at the first fill. Being a final
	 * constant, it picks the same block for the life of the class.
	 */
	private final static DictType dictType = DictType.JPN_VIE;

	/**
	 * Hàm này dùng để dịch nhãn viết tắt sang Tiếng Việt
	 * 
	 * @param c
	 *            Nhãn cần dịch
	 * @return Nhãn đã dịch, có tiền tố "☆ ", hoặc chính c nếu nhãn không có trong bảng
	 */
	public static String translate(String c) {
		// Bảng nhãn chỉ được tạo ở lần gọi đầu tiên
		if (labels == null) {
			labels = new HashMap<>();
			// With JPN_VIE, the short labels map to Vietnamese words. The keys in the other block
			// start with "☆", so those entries match only input that already carries that mark.
			if (dictType == DictType.JPN_VIE) {
				labels.put("adj", "tính từ");
				labels.put("Adj", "tính từ");
				labels.put("adv", "phó từ");
				labels.put("aux", "trợ từ");
				labels.put("col", "cách nói thông tục");
				labels.put("conj", "từ nối, liên từ");
				labels.put("exp", "câu, diễn đạt");
				labels.put("gram", "thuộc ngữ pháp");
				labels.put("hon", "tôn kính ngữ");
				labels.put("n", "danh từ");
				labels.put("noun", "danh từ");
				labels.put("sl", "tiếng lóng");
				labels.put("num", "số");
				labels.put("v", "động từ");
				labels.put("X", "thô tục");
				labels.put("vulg", "lối nói thô thiển");
			} else {
				labels.put("☆adj", "☆ 形容詞");
				labels.put("☆Adj", "☆ 形容詞");
				labels.put("☆adv", "☆ 副詞");
				labels.put("☆aux", "☆ 補助");
				labels.put("☆col", "☆ 口語表現");
				labels.put("☆conj", "☆ 接続詞");
				labels.put("☆exp", "☆ 表現");
				labels.put("☆gram", "☆ 文法");
				labels.put("☆hon", "☆ 尊敬語");
				labels.put("☆n", "☆ 名詞");
				labels.put("☆noun", "☆ 名詞");
				labels.put("☆sl", "☆ スラング");
				labels.put("☆num", "☆ 数字");
				labels.put("☆v", "☆ 動詞");
				labels.put("☆X", "☆ 失礼");
				labels.put("☆vulg", "☆ 卑語");
			}
			// These shared entries are put after either language block, so a shared key replaces a
			// block entry with the same key. For example, "aux" is put again here with the same
			// Vietnamese text.
			labels.put("abbr", "viết tắt");
			labels.put("adj-na", "danh từ, tính từ đuôi \"na\"");
			labels.put("adj-no", "danh từ (có thể dùng với \"no\")");
			labels.put("adj-pn", "tính từ đứng trước danh từ");
			labels.put("adj-s", "tính từ đặc biệt");
			labels.put("adj-t", "tính từ \"taru\"");
			labels.put("adv-n", "danh từ làm phó từ");
			labels.put("adv-to", "phó từ dùng với \"to\"");
			labels.put("arch", "từ cổ");
			labels.put("ateji", "kí tự thay thế");
			labels.put("aux", "trợ từ");
			labels.put("aux-v", "trợ động từ");
			labels.put("aux-adj", "trợ tính từ");
			labels.put("Buddh", "Phật giáo");
			labels.put("chn", "trẻ em");
			labels.put("comp", "thuật ngữ máy tính");
			labels.put("derog", "xúc phạm");
			labels.put("ek", "kanji đặc biệt");
			labels.put("fam", "thân thuộc, quen thuộc");
			labels.put("fem", "phụ nữ, con gái");
			labels.put("food", "thức ăn");
			labels.put("geom", "hình học");
			labels.put("gikun", "cách đọc kanji bởi nghĩa");
			labels.put("hum", "khiêm nhường ngữ");
			labels.put("id", "thành ngữ");
			labels.put("int", "thán từ");
			// Keys are matched case-sensitively. "iK" and "ik" are separate labels, one for kanji
			// and one for kana, and so are "uK" and "uk" and "oK" and "ok".
			labels.put("iK", "cách dùng kanji hiếm gặp");
			labels.put("ik", "cách dùng kana hiếm gặp");
			labels.put("io", "cách dùng okurigana hiếm gặp");
			labels.put("iv", "động từ bất quy tắc");
			labels.put("kyb", "từ địa phương (Kyoto)");
			labels.put("ksb", "từ địa phương (Kansai)");
			labels.put("ktb", "từ địa phương (Kantou)");
			labels.put("ling", "ngôn ngữ học");
			labels.put("MA", "võ thuật");
			labels.put("male", "đàn ông, con trai");
			labels.put("math", "toán học");
			labels.put("mil", "quân sự");
			labels.put("m-sl", "từ lóng manga");
			labels.put("n-adv", "danh từ (làm phó từ)");
			labels.put("n-pref", "danh từ tiền tố");
			labels.put("n-suf", "danh từ hậu tố");
			labels.put("n-t", "danh từ (thời gian)");
			labels.put("neg", "phủ định");
			labels.put("neg-v", "động từ phủ định");
			labels.put("ng", "đồng bóng");
			labels.put("obs", "từ đã lỗi thời");
			labels.put("obsc", "mơ hồ, không rõ ràng");
			labels.put("oK", "chứa kanji cũ");
			labels.put("ok", "cách dùng kana cũ");
			labels.put("osk", "từ địa phương (Osaka)");
			labels.put("physics", "vật lý");
			labels.put("pol", "lịch sự (teineigo)");
			labels.put("pref", "tiền tố");
			labels.put("prt", "mạo từ, tiểu từ");
			labels.put("qv", "quod vide");
			labels.put("rare", "hiếm");
			labels.put("suf", "hậu tố");
			labels.put("suffix", "hậu tố");
			labels.put("tsb", "từ địa phương (Tosa)");
			labels.put("uK", "thường viết bằng kanji");
			labels.put("uk", "thường viết bằng kana");
			labels.put("v1", "động từ nhóm 2 (ichidan)");
			labels.put("v5", "động từ nhóm 1 (godan)");
			labels.put("v5aru", "động từ nhóm 1 (-aru)");
			labels.put("v5b", "động từ nhóm 1 (-bu)");
			labels.put("v5g", "động từ nhóm 1 (-gu)");
			labels.put("v5k", "động từ nhóm 1 (-ku)");
			labels.put("v5k-s", "động từ nhóm 1 (-iku/yuku)");
			labels.put("v5m", "động từ nhóm 1 (-mu)");
			labels.put("v5n", "động từ nhóm 1 (-nu)");
			labels.put("v5r", "động từ nhóm 1 (-ru)");
			labels.put("v5r-i", "động từ nhóm 1 (-ru), bất quy tắc");
			labels.put("v5s", "động từ nhóm 1 (-su)");
			labels.put("v5t", "động từ nhóm 1 (-tsu)");
			labels.put("v5u", "động từ nhóm 1 (-u)");
			labels.put("v5u-s", "động từ nhóm 1 (-u), đặc biệt");
			labels.put("v5uru", "động từ nhóm 1 (-uru), cũ");
			labels.put("vi", "nội động từ (jidoushi)");
			labels.put("vk", "động từ kuru, đặc biệt");
			labels.put("vs", "danh động từ (suru)");
			labels.put("n-vs", "danh động từ (suru)");
			labels.put("vs-i", "danh động từ (bất quy tắc)");
			labels.put("vs-s", "danh động từ (đặc biệt)");
			labels.put("vt", "ngoại động từ (tadoushi)");
			labels.put("a", "câu nói");
			labels.put("v5z", "động từ nhóm 1 (-zuru)");
			// This empty translation means "??" comes back as just the marker, "☆ ", rather than
			// as the original text.
			labels.put("??", "");
			labels.put("軍記", "phó từ");
			labels.put("ｖｓ", "danh động từ");
			labels.put("n/v", "danh động từ");
			labels.put("n/ v", "danh động từ");
			labels.put("n/adj-na", "danh từ/tính từ đuôi na");
			labels.put("adj-na/n", "danh từ/tính từ đuôi na");
			labels.put("n/a", "danh từ/tính từ đuôi na");
			labels.put("adv-vs", "danh động từ/phó từ");
			labels.put("n-adv-vs", "danh động từ/phó từ");
			labels.put("n/adj", "danh từ/tính từ");
			labels.put("n-adj", "danh từ/tính từ");
			labels.put("adv/adj", "phó từ/tính từ");
			labels.put("桜桃", "danh từ");
			labels.put("vz", "ngoại động từ");
		}

		// A known label gets the marker added to its translation, so "v5k" becomes "☆ động từ nhóm
		// 1 (-ku)". Any other input is returned as is, including a null c, because the HashMap
		// holds no null key and containsKey(null) is false.
		return labels.containsKey(c) ? "☆ " + labels.get(c) : c;
	}

	/**
	 * Names the two translation directions. Only the dictType constant reads this enum, to decide
	 * which label block translate loads.
	 */
	enum DictType {
		VIE_JPN, // dịch từ tiếng Việt sang Nhật
		JPN_VIE
		// dịch từ tiếng Nhật sang Việt
	}
}
