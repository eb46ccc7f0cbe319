/*
 * Holds the name, detail and category of each loggable operation, keyed by integer id in a shared
 * SparseArray that the static block fills when the class is first used. OperationLogger reads
 * TABLE to label its records. Ids with no entry, such as 13, give null from get.
 */
package unnamed;

import android.util.SparseArray;

public class OperationType {
    public static final SparseArray<OperationType> TABLE = new SparseArray<>();
    private String category;
    private String detail;
    private String name;

    /**
     * Arguments go in the order name, detail, category, matching the getters that OperationLogger
     * passes to the reporter.
     */
    public OperationType(String name, String detail, String category) {
        this.name = name;
        this.detail = detail;
        this.category = category;
    }

    public String getName() {
        return this.name;
    }

    public String getDetail() {
        return this.detail;
    }

    public String getCategory() {
        return this.category;
    }

    static {
        TABLE.put(1, new OperationType("房屋管理", "获取房间列表", "房屋"));
        TABLE.put(2, new OperationType("删除房屋", "删除房屋", "房屋"));
        TABLE.put(3, new OperationType("新增房屋", "新增房屋", "房屋"));
        TABLE.put(4, new OperationType("二维码通行", "生成业主通行二维码", "通行二维码"));
        TABLE.put(5, new OperationType("房屋管理", "获取社区列表", "房屋"));
        TABLE.put(6, new OperationType("物业一键呼叫", "获取可呼叫物业列表", "物业电话"));
        TABLE.put(7, new OperationType("住户审核", "户主通过申请", "租户"));
        // Ids 7 and 113 are the two outcomes of resident review, with the owner approving and the
        // owner rejecting the application.
        TABLE.put(113, new OperationType("住户审核", "户主不通过申请", "租户"));
        TABLE.put(8, new OperationType("添加住户", "户主添加住户", "住户"));
        TABLE.put(9, new OperationType("解绑", "户主解绑租户", "租户"));
        TABLE.put(10, new OperationType("续租", "租户续租", "房屋"));
        TABLE.put(11, new OperationType("重新提交", "重新提交房屋申请", "房屋"));
        TABLE.put(12, new OperationType("人脸采集", "获取人脸详情", "人脸数据"));
        TABLE.put(14, new OperationType("人脸采集", "获取人脸图片地址", "人脸数据"));
        TABLE.put(15, new OperationType("住户审核", "获取审核列表", "审核列表"));
        TABLE.put(16, new OperationType("切换房屋", "业主切换房屋", "房屋"));
        TABLE.put(17, new OperationType("人脸采集", "提交人脸验证", "人脸数据"));
    }
}
