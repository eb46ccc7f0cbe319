/*
 * Shared constants for the module: server request paths, keys for passed and parsed fields,
 * message type names, status values and push identifiers. Every field of an interface is
 * implicitly public, static and final, so callers read them by name without creating an instance.
 */
package hik.bussiness.bbg.tlnphone.constant;

/**
 * String and int fields here are compile-time constants copied into the classes that use them, so
 * changing a value means rebuilding those classes.
 */
public interface Constants {
    String TLNPHONE_EVENT_NAME = "eventName";
    /**
     * These three paths start with a slash, while the api/ paths below do not.
     */
    String CALL_TODO_VERSION ="/tlnphone/todo_version";
    String CALL_MESSAGE_VERSION ="/tlnphone/message_version";
    String CALL_TIMEDIFFSWITCH ="/tlnphone/timediffswitch";

    String PIC_URL="picUrl";
    String SERVICE_INDEX_CODE="serviceIndexCode";
    String LOCALE_TYPE ="localeType";
    /**
     * Several names share one value ("comId" here and in TLNPHONE_COMID, "clients" and "ext" twice
     * each), so either name reads or writes the same key.
     */
    String COMID="comId";
    String LANID="lanId";
    String POSITION="position";
    String MODULEIDS = "moduleIds";
    String NORMAL_MESSAGE_ITEM="normal_message_item";
    String ALARMESSAGE_ITEM="alarmmessage_item";
    String TODO_ITEM="todo_item";
    /**
     * Each endpoint carries its own version in the path (v1, v2 or v3), so changing one endpoint's
     * version leaves the others alone.
     */
    String GETTODOGROUPLIST = "api/v2/todo/getTodoGroupList";
    String GETALARMMESSAGES = "api/v3/eventLogs";
    String USERID="userId";
    String USERINDEXCODE="userIndexCode";
    String MESSAGE_TYPE_MSG = "message";
    String MESSAGE_TYPE_ALRAM = "alarm";
    String MESSAGE_TYPE_TODE = "todo";
    String GET_TODO_LIST = "api/v1/todo/getTodoListPage";
    String GET_NORMAL_MESSAGE = "api/v1/message/getMessagePage";
    String GETMESSAGE_NOTREADANDTODOLISTCOUNT = "api/v1/message/getMessageNotReadAndTodoListCount";
    String UPDATE_ALLMESSAGE_READFLAG = "api/v1/message/updateAllMessageReadFlag";
    String UPDATE_MESSAGE_READFLAG = "api/v1/message/updateMessageReadFlag";
    String GET_DEFAULT_TODO_DETAILS ="api/v2/todo/detail";
    String GET_DEFAULT_MESSAGE_DETAILS ="api/v2/message/detail";
    String JUMP_TODOID = "jump_todoId";
    String JUMP_NORMALMESSAGEID = "jump_normalmessageId";
    String GET_CONFIG = "api/v2/config";
    String GET_IMAGE_URL = "api/v2/picUrl/get";
    String GETIMAGEGLIDEURL = "api/v2/resource/imageUrl";
    String DELETE_MESSAGE="api/v2/message/delete";
    String CLEAR_MESSAGE="api/v2/message/clearance";
    String DELETE_TODO="api/v2/todo/delete";
    String DELETE_GROUP="api/v2/todo/group/deletion";
    String MESSAGE_LIST = "message-list";
    String MESSAGE_LIST_TITLE = "message_list_title";
    String START_TIME="startTime";
    String END_TIME="endTime";
    String PAGENO="pageNo";
    String PAGESIZE="pageSize";
    String MESSAGEID="messageId";
    String HANDLESTATUS="handleStatus";

    String TLNPHONE_TYPE = "type";
    String TLNPHONE_STATUS = "status";
    String TLNPHONE_MSG_STATUS = "msgStatus";
    String TLNPHONE_MSGCREATETIME = "msgCreateTime";
    String TLNPHONE_MSGTITLE = "msgTitle";
    String TLNPHONE_MSGDETAIL = "msgDetail";
    String TLNPHONE_EVENTID = "eventId";
    String TLNPHONE_EXTENDSNOSHOW = "extendNoShow";
    String TLNPHONE_COMID = "comId";
    String TLNPHONE_CLIENT = "clients";
    String TLNPHONE_EXT = "ext";
    String TLNPHONE_EXT_MESSAGEDATAVO = "messageDataVo";
    String TLNPHONE_EXT_TODOLISTVO = "todoListVo";
    String TLNPHONE_MODULEID = "moduleId";
    String TNLPHONE_CONFIG = "notify_icon";
    String TNLPHONE_CLIENT = "clients";
    String TNLPHONE_EXT = "ext";
    String REMARK = "remark";
    String HANDLE_MESSAGE = "handleMessage";

    /**
     * A message status of 0 means not read and 1 means read.
     */
    int MESSAGE_STATUS_NOTREAD = 0;
    int MESSAGE_STATUS_ISREAD = 1;
    /**
     * BaseFragment matches request code 1 as a literal, so changing this value would not change
     * what it checks.
     */
    int MY_PERMISSIONS_REQUEST_ACCESS_NETWORK = 1;
    int MY_PERMISSIONS_REQUEST_READ_WRITE = 2;
    /**
     * The success status is the string "0", so it must be compared with equals and not as a
     * number.
     */
    String RESPONSE_STATUS_SUCCESS = "0";
    String TNLPHONE_PUSH_TLNPHONE = "tlnphone";
    String TNLPHONE_PUSH_SEMAS_AD = "semas_ad";
    String TNLPHONE_PUSH_ELS = "elsphone";
    String TLPHONE_PUSH_PORTAL_RESULT = "result";
    String TNLPHONE_PUSH_PORTAL_TYPE = "type_id";
    /**
     * Login and logout type ids are strings and differ only in their last digit.
     */
    String TNLPHONE_PUSH_PORTAL_LOGIN_ID = "1001000";
    String TNLPHONE_PUSH_PORTAL_LOGOUT_ID = "1001001";
    String TNLPHONE_PUSH_PORTAL_TYPE_RESULT = "success";
}
