package com.briletix.fridge.ty.push;

public class JPushConstants {

    /**
     * The switch in handleNotificationOpened compares these values with exact case. Only kickout
     * and midea are compared ignoring case.
     */
    public static final String NOTI_TYPE_FOOD_EXPIRE = "overdueForOne";                          //食材过期提醒
    public static final String NOTI_TYPE_FOOD_GROUP_EXPIRE = "overdueForMany";                   //食材批量过期提醒
    /**
     * Some values are the constant's own name, and what gets matched is the value, not the name.
     */
    public static final String NOTI_TYPE_FOOD_STOCKOUT = "NOTI_TYPE_FOOD_STOCKOUT";             //食材缺货提醒
    public static final String NOTI_TYPE_FRIDGE_BIND_REQUEST = "requestControl";                 //冰箱绑定请求
    public static final String NOTI_TYPE_FRIDGE_BIND_REQUEST_FEEDBACK = "NOTI_TYPE_FRIDGE_BIND_REQUEST_FEEDBACK"; //冰箱绑定请求反馈
    public static final String NOTI_TYPE_FRIDGE_BIND_REQUEST_RESULT = "NOTI_TYPE_FRIDGE_BIND_REQUEST_RESULT";      //冰箱绑定结果
    public static final String NOTI_TYPE_FRIDGE_BIND_DISMISS = "unbind";                         //冰箱强制解绑
    public static final String NOTI_TYPE_DEVICE_FAULT = "fault";                                 //冰箱故障提醒
    public static final String MSG_TYPE_DRUG_PUSH = "durgRemind";                                //药品推送提醒
    public static final String MSG_TYPE_ACCOUNT_CONFLICT = "kickout";                            //账号冲突

    public static final String KEYWORD_NOTI_TYPE = "msgType";                                    //通知类型
    /**
     * Milliseconds since the epoch, since formatDate feeds it to setTimeInMillis.
     */
    public static final String KEYWORD_SENDTIME = "sendTime";                                    //发送时间，为时间戳类型
    public static final String KEYWORD_EXTRA = "extra";                                          //扩展参数
    public static final String KEYWORD_DETAILS = "details";                                      //下层数据
    public static final String KEYWORD_FRIDGEFOOD = "fridgefood";                                //下层数据
    public static final String KEYWORD_FOODNAME = "foodName";                                    //食材名称
    /**
     * Read from the first element of the details array to open the food detail page.
     */
    public static final String KEYWORD_USERFOODID = "ufid";                                      //食材id
    public static final String KEYWORD_RECORDID = "recordid";                                    //记录id

    //美的推送消息类型
    public static final String MSG_TYPE_FROM_MIDEA_CO = "midea";

}
