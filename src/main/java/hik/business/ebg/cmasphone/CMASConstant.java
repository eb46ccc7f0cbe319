/*
 * Module constants: the names used to register with the push provider, the menu keys and icons
 * declared on CMASDelegate's annotation, a page size and date patterns.
 */
package hik.business.ebg.cmasphone;

/**
 * 类描述：模块常量类
 */

public interface CMASConstant {
    int VIEW_TYPE_TITLE = 1;
    /**
     * 组件ID
     */
    String COMPONENT_ID = "cmas";

    String SERVICE_TYPE = "cmasweb";

    int PAGE_SIZE = 20;

    /**
     * 日期格式
     */
    String SERVER_DATE_TIME = "yyyy-MM-dd'T'HH:mm:ss";

    /**
     * UI times use slashes and include seconds, while the server pattern above uses a literal T
     * and has no zone offset.
     */
    String UI_DATE_TIME = "yyyy/MM/dd HH:mm:ss";

    /**
     * 应用模块名称
     */
    String MODULE_NAME = "cmasphone";

    /**
     * 列表菜单图标
     */
    String MI_CMASLIST = "cmasphone_ic_cmaslist";

    /**
     * 列表菜单Key
     */
    String MK_CMASLIST = "cmasphone_cmaslist";

    /**
     * banner菜单图标
     */
    String MI_BANNER = "cmasphone_ic_banner";

    /**
     * banner菜单Key
     */
    String MK_BANNER = "cmasphone_cmasbanner";


    /**
     * 列表菜单Tab图标
     */
    String MT_CMASLIST = "cmasphone_ic_cmaslist";
    /**
     * banner菜单Tab图标
     */
    String MT_BANNER = "cmasphone_ic_banner";
}
