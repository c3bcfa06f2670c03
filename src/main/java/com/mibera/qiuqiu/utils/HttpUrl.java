/*
 * Builds the server endpoint strings once, when the class is first loaded, from a host read from
 * the system property qiuqiu.host. Most entries add a type parameter to one getJson query. The
 * later ones add module and action parameters to a second api.php prefix. The fields are public
 * and not final, but reassigning host or a base string afterwards does not change the strings
 * already derived from it.
 */
package com.mibera.qiuqiu.utils;

public class HttpUrl {
    /**
     * Declared first because the fields below read it during static initialization, which runs top
     * to bottom.
     */
    private static String host = System.getProperty("qiuqiu.host", "http://203.0.113.12/");
    public static String basicUrl = host + "admin.php?m=getJson&a=index";
    /**
     * Ends with a question mark, so the strings built from it append m= and a= directly, with no
     * ampersand.
     */
    private static String basicUrl2 = host + "api.php?";
    public static String register = basicUrl + "&type=userAdd";
    public static String getCode = basicUrl + "&type=getCode";
    /**
     * Reads the same property but has its own default host, so it shares a host with the other
     * endpoints only when the property is set.
     */
    public static String resetPayPwd = System.getProperty("qiuqiu.host", "http://pointshop.example/") + "admin.php?m=getJson&a=newpwd";
    public static String login = basicUrl + "&type=Login";
    public static String jifensend = basicUrl + "&type=present";
    public static String orderList = basicUrl + "&type=orderList";
    public static String addressInfo = basicUrl + "&type=address";
    public static String Modifyaddress = basicUrl + "&type=adressEdit";
    public static String payPwd= basicUrl + "&type=payNumberModify";
    public static String helpCenter= basicUrl + "&type=helpCenter";
    public static String helpInfo= basicUrl + "&type=helpContent";
    public static String withUs= basicUrl + "&type=withUs";
    public static String jifenList= basicUrl + "&type=integralList";
    public static String activityList= basicUrl + "&type=activityList";
    public static String taskInfo= basicUrl + "&type=taskInfo";
    public static String questionPost= basicUrl + "&type=questionPost";
    public static String guidePicture= basicUrl + "&type=guidePicture";//首次安装宣传页面
    public static String userEdit= basicUrl + "&type=userEdit";
    public static String userInfo= basicUrl + "&type=userInfo";
    public static String headPicture= basicUrl + "&type=headPicture";
    public static String orderdel= basicUrl + "&type=orderdel";
    public static String setPayPwd= basicUrl + "&type=payPwd";
    public static String userXieYi= basicUrl + "&type=registAgree";
    public static String forgetPwd= basicUrl + "&type=getPwd";
    public static String oftenCity= basicUrl + "&type=precity";
    public static String showCity= basicUrl + "&type=precitylist";
    public static String activityInfo= basicUrl + "&type=marketInfo";
    public static String score= basicUrl + "&type=scoreList";
    /**
     * 领取每天的红包
     */
    public static String hongbao=basicUrl2+"m=Grab&a=grab";
    /**
     * 首页的抢红包
     */
    public static String grab_hongbao=basicUrl2+"m=Grab&a=index";
    
    /**
     * 获取积分排行榜
     */
    public static String jifenrank=basicUrl2+"m=Grab&a=rank";
    
    /**
     * 积分记录
     */
    public static String jifenrecord=basicUrl2+"m=Grab&a=userpoint";
    
    /**
     * android 检查新版本
     */
    public static String checkNewVersion=basicUrl2+"m=Version&a=index";
}
