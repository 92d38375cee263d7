package com.ixraren.jixue.util;

import com.ixraren.jixue.R;

/**
 * Question status codes to the title bar colour and the label of a question row. The groups
 * follow the question detail screen's tags: 1 unconfirmed, 2 not taken, 4 and 5 unanswered,
 * 10, 11 and 13 unsolved, 12 overdue, 20 solved, 23 to 25 solved and reviewed.
 */
public class StatusMapper {

	public static int getStatusTitleBar(int status) {
		switch (status) {
		case 1:
		case 2:
		case 4:
		case 5:
			return R.drawable.item_waiting_titlebar;
		case 12:
			return R.drawable.item_overdue_titlebar;
		case 20:
		case 23:
		case 24:
		case 25:
			return R.drawable.item_solved_titlebar;
		default:
			return R.drawable.item_unsolved_titlebar;
		}
	}

	public static String getStatusText(int status) {
		switch (status) {
		case 1:
			return "待确认";
		case 2:
			return "待接单";
		case 4:
		case 5:
			return "待解答";
		case 10:
		case 11:
		case 13:
			return "未解决";
		case 12:
			return "已过期";
		case 20:
			return "已解决";
		case 23:
		case 24:
		case 25:
			return "已评价";
		default:
			return "";
		}
	}
}
