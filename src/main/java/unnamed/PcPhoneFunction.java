/*
 * Static table of loggable functions keyed by int id. Each entry holds a module, an action text
 * and a category, which FunctionSwitchReporter copies into operation log entries. Ids 1–6 have the
 * owner category, 7–13 the property category, and 14–15 the face data category.
 */
package unnamed;

import android.util.SparseArray;

public class PcPhoneFunction {
	/**
	 * get returns null for any key not put here, and the reporter then logs nothing.
	 */
	public static final SparseArray<PcPhoneFunction> FUNCTIONS = new SparseArray<>();

	static {
		FUNCTIONS.put(1, new PcPhoneFunction("亲属列表", "获取人员亲属列表", "业主"));
		FUNCTIONS.put(2, new PcPhoneFunction("亲属列表", "获取亲属详情", "业主"));
		FUNCTIONS.put(3, new PcPhoneFunction("异常提醒", "获取异常提醒详情", "业主"));
		FUNCTIONS.put(4, new PcPhoneFunction("异常提醒", "获取异常提醒列表", "业主"));
		FUNCTIONS.put(5, new PcPhoneFunction("异常提醒", "处理并保存异常提醒", "业主"));
		// This action text, like that of id 13, is only a default; the reporter replaces it with
		// on or off wording taken from its param.
		FUNCTIONS.put(6, new PcPhoneFunction("亲属列表", "开启关怀服务", "业主"));
		FUNCTIONS.put(7, new PcPhoneFunction("关怀人员列表", "获取所有关怀人员列表", "物业"));
		FUNCTIONS.put(8, new PcPhoneFunction("关怀人员列表", "获取关怀人员详情", "物业"));
		FUNCTIONS.put(9, new PcPhoneFunction("异常提醒", "获取异常提醒列表", "物业"));
		FUNCTIONS.put(10, new PcPhoneFunction("异常提醒", "获取异常提醒详情", "物业"));
		FUNCTIONS.put(11, new PcPhoneFunction("异常提醒", "处理并保存异常提醒", "物业"));
		FUNCTIONS.put(12, new PcPhoneFunction("推送开关", "根据登录用户用户名获取异常提醒功能状态", "物业"));
		FUNCTIONS.put(13, new PcPhoneFunction("推送开关", "根据需求开启或关闭异常提醒推送功能", "物业"));
		//人脸数据埋点
		FUNCTIONS.put(14, new PcPhoneFunction("人脸采集", "获取人脸图片请求地址", "人脸数据"));
		FUNCTIONS.put(15, new PcPhoneFunction("人脸采集", "获取人脸图片地址", "人脸数据"));
	}

	//模块,功能的客户端使用模块
	private String module;
	//具体的功能操作,根据id获取的功能名称
	private String action;
	//业务类型,业务模块
	private String category;

	public PcPhoneFunction(String module, String action, String category){
		this.module = module;
		this.action = action;
		this.category = category;
	}

	public String getModule(){
		return module;
	}

	public String getAction(){
		return action;
	}

	public String getCategory(){
		return category;
	}
}
