/*
 * Builds, once when the class loads, the fixed set of backend endpoint URLs the app calls. host()
 * reads the backend.host system property. Each of the three base addresses (main host, notice
 * host, file server) falls back to its own default when the property is unset. When the property
 * is set, all three collapse to that single host. Base strings add scheme and port: 88 for the ERP
 * login paths, 89 for the mobile-web API, 84 for the interactive service and 8999 for files. Each
 * endpoint constant then appends a path to one of those bases.
 */
package com.zt.zoa.utils;

public class HttpUrl {
    //后端主机的设置(系统属性), 设置后替换下面所有的主机地址
    public static final String HOST_PROPERTY = "backend.host";

    /**
     * 返回设置的后端主机, 未设置时返回给定的默认地址
     */
    public static String host(String defaultAddress) {
        return System.getProperty(HOST_PROPERTY, defaultAddress);
    }

    //后端主机(端口88、89、84), 也是ping的地址
    public static final String HOST = host("203.0.113.10");

    //公告列表的主机, 也是公告ping的地址
    public static final String NOTICE_HOST = host("203.0.113.25");

    /**
     * Base for the mobile-web API. Nearly every endpoint below is this plus a /mobile-web/... .do
     * path ending in "?", so the caller puts its parameter string directly after it with no
     * separator of its own. HUDONG_URL is the exception: it builds its own base on port 84 and
     * ends at /mblog-web without a trailing "?".
     */
    public static final String URL_ADDRESS = "http://" + HOST + ":89";

    //公告列表的路径
    public static final String NOTICE_URL_ADDRESS = "http://" + NOTICE_HOST + ":89";

    //文件路径地址
    public static final String URL_FILE = "http://" + host("203.0.113.20") + ":8999/group1/";

    //登录ERP的路径
    public static final String LOGIN_UMP_URL = "http://" + HOST + ":88";
    /**
     * 员工登陆接口地址
     */
    public static final String LOGIN_URL = LOGIN_UMP_URL + "/zt-erp-web/login.do?";

    /**
     * 更改密码的接口地址
     */
    public static final String PASSWORD_URL = LOGIN_UMP_URL + "/zt-erp-web/upm/auth/admin/changePassword.do?";
    /**
     * 修改用户信息
     */
    public static final String GENGGAIPERSONAL_URL = LOGIN_UMP_URL + "/zt-erp-web/upm/auth/admin/update.do?";
    /**
     * 获取个人用户信息
     */
    public static final String HUOQUPERSONAL_URL = LOGIN_UMP_URL + "/zt-erp-web/upm/auth/admin/userInfo.do?";

    /**
     * 发布公告的接口地址
     */
    public static final String TONGZHIGONGGAO_URL = URL_ADDRESS + "/mobile-web/mobileNotice/findNotices.do?";
    /**
     * 公告列表的接口地址(代码调用的主机)
     */
    public static final String GONGGAOLIEBIAO_URL = NOTICE_URL_ADDRESS + "/mobile-web/mobileNotice/findNotices.do?";

    /**
     * 考勤统计的接口地址
     */
    public static final String KAOQINGTONGJI_URL = URL_ADDRESS + "/mobile-web/mobileHoliday/findHoliday.do?";

    /**
     * 个人考勤信息的接口地址
     */
    public static final String MYKAOQONG_URL = URL_ADDRESS + "/mobile-web/mobileClock/listByMonth.do?";
    /**
     * 获取考勤位置信息的接口地址
     */
    public static final String WEIZHIXINXI_URL = URL_ADDRESS + "/mobile-web/mobileClock/listPosition.do?";

    /**
     * 上传经纬度位置的接口地址
     */
    public static final String JINGWEIDU_URL = URL_ADDRESS + "/mobile-web/mobileLocation/addLocation.do?";

    /**
     * 请假申请的接口地址
     */
    public static final String QINGJIASHENQING_URL = URL_ADDRESS + "/mobile-web/mobileLeave/addLeave.do?";
    /**
     * 补卡申请的接口地址
     */
    public static final String BUKASHENQING_URL = URL_ADDRESS + "/mobile-web/mobileNotclock/addNotclock.do?";
    /**
     * 加班申请的接口地址
     */
    public static final String JIABANSHENQING_URL = URL_ADDRESS + "/mobile-web/mobileOvertime/addOvertime.do?";
    /**
     * 外出申请的接口地址
     */
    public static final String WAICHUSHENQING_URL = URL_ADDRESS + "/mobile-web/mobileOutgoing/addOutgoing.do?";

    /**
     * 出差申请的接口地址
     */

    public static final String CHUCHAISHENQING_URL = URL_ADDRESS + "/mobile-web/mobileTravel/addTravel.do?";

    /**
     * 资产管理的接口地址
     */
    public static final String ASSET_URL = URL_ADDRESS + "/mobile-web/mobileAsset/insertBean.do?";

    /**
     * 获取资资产列表的接口地址
     */
    public static final String ASSETSLIST_URL = URL_ADDRESS + "/mobile-web/mobileAsset/findAssetBean.do?";
    /**
     * 获取资资产归还的接口地址
     */
    public static final String ASSETSGUIHUAN_URL = URL_ADDRESS + "/mobile-web/mobileAsset/returnBean.do?";

    /**
     * 资产表格加载的接口地址
     */
    public static final String KUCUN_URL = URL_ADDRESS + "/mobile-web/mobileAsset/findStockList.do?";
    /**
     * 获取基础数据类型的接口地址
     */
    public static final String LEIXING_URL = URL_ADDRESS + "/mobile-web/comBasedata/findComBasedata.do?";

    /**
     * 获取附属表中的接口地址
     */
    public static final String FILE_URL = URL_ADDRESS + "/mobile-web/mobileFile/findFiles.do?";

    /**
     * 获取步卡列表内容的接口地址
     */
    public static final String BUKALIEBIAO_URL = URL_ADDRESS + "/mobile-web/mobileNotclock/listNotclock.do?";

    /**
     * 更新补卡申请的接口地址
     */
    public static final String BUKAGENGXIN_URL = URL_ADDRESS + "/mobile-web/mobileNotclock/updateNotclock.do?";

    /**
     * 打卡的接口地址
     */
    public static final String DAKA_URL = URL_ADDRESS + "/mobile-web/mobileClock/addClock.do?";


    /**
     * 获取加班标签的接口地址
     */
    public static final String HUOQUJIABAN_URL = URL_ADDRESS + "/mobile-web/mobileOvertime/findById.do?";
    /**
     * 更新加班申请的接口地址
     */
    public static final String JIABANGENGXIN_URL = URL_ADDRESS + "/mobile-web/mobileOvertime/updateOvertime.do?";

    /**
     * 获取请假列表的接口地址
     */
    public static final String QINGJIALIEBIAO_URL = URL_ADDRESS + "/mobile-web/mobileLeave/listLeave.do?";
    /**
     * 修改请假列表的接口地址
     */
    public static final String QINGJIAGENGXIN_URL = URL_ADDRESS + "/mobile-web/mobileLeave/updateLeave.do?";

    /**
     * 更新外出申请的接口地址
     */
    public static final String WAICHUGENGXIN_URL = URL_ADDRESS + "/mobile-web/mobileOutgoing/updateOutgoing.do?";

    /**
     * 更新出差申请的接口地址
     */
    public static final String CHUCHAIGENGXIN_URL = URL_ADDRESS + "/mobile-web/mobileTravel/updateTravel.do?";

    /**
     * 获取出差详情的接口地址
     */
    public static final String TONGZHICHUCHAIDETAILS = URL_ADDRESS + "/mobile-web/mobileTravel/findById.do?";
    /**
     * 获取外出详情的接口地址
     */
    public static final String TONGZHIWAICHUDETAILS = URL_ADDRESS + "/mobile-web/mobileOutgoing/findById.do?";
    /**
     * 获取请假详情的接口地址
     */
    public static final String TONGZHIQINGJIADETAILS = URL_ADDRESS + "/mobile-web/mobileLeave/findById.do?";

    /**
     * 获取补卡详情的接口地址
     */
    public static final String TONGZHIDAKADETAILS = URL_ADDRESS + "/mobile-web/mobileNotclock/findById.do?";
    /**
     * 获取加班详情的接口地址
     */
    public static final String TONGZHIJIABANDETAILS = URL_ADDRESS + "/mobile-web/mobileOvertime/findById.do?";

    /**
     * 获取待办事项的待办列表的接口地址
     */
    public static final String DAIBANSHIXIANGDAIBAN_URL = URL_ADDRESS + "/mobile-web/mobileTask/listTask.do?";
    /**
     * 获取待办事项的代办详情内容的接口地址
     */
    public static final String DAIBANSHIXIANGDETAILS_URL = URL_ADDRESS + "/mobile-web/mobileTask/getInfo.do?";
    /**
     * 获取待办事项的运行中的接口地址
     */
    public static final String DAIBANSHIXIANGYUNXINGZHONG_URL = URL_ADDRESS + "/mobile-web/mobileTask/listPro.do?";
    /**
     * 获取待办事项的已结束的接口地址
     */
    public static final String DAIBANSHIXIANGYIJIESHU_URL = URL_ADDRESS + "/mobile-web/mobileTask/listHis.do?";
    /**
     * 获取待办事项的已完成的接口地址
     */
    public static final String DAIBANSHIXIANGWANCHENG_URL = URL_ADDRESS + "/mobile-web/mobileTask/getFinishInfo.do?";

    /**
     * 获取流程图的接口地址
     */
    public static final String LIUCHENGTU = URL_ADDRESS + "/mobile-web/mobileTask/flow.do?";

    /**
     * 获取消息消息的接口地址
     */
    public static final String DAIBAIMESSAGE = URL_ADDRESS + "/mobile-web/mobileTask/getTotal.do?";
    /**
     * 获取消息消息的同意申请的接口地址
     */
    public static final String SHENPITONGYI = URL_ADDRESS + "/mobile-web/mobileTask/agree.do?";

    /**
     * 获取消息消息的驳回申请的接口地址
     */
    public static final String SHENPIBOHUI = URL_ADDRESS + "/mobile-web/mobileTask/disagree.do?";

    /**
     * 获取通讯录联系人的地址
     */
    public static final String ADDRESSBOOK_URL = URL_ADDRESS + "/mobile-web/mobileAddress/findBean.do?";

    /**
     * 获取活动信息
     */
    public static final String HUODONGLIEBIAO_URL = URL_ADDRESS + "/mobile-web/mobileActivity/findActivitys.do?";

    /**
     * 获取互动的信息接口
     */
    public static final String HUDONG_URL = "http://" + HOST + ":84/mblog-web";

    /**
     * 获取待办事项角标的接口
     */
    public static final String MESSAGEHONGDIAN = URL_ADDRESS + "/mobile-web/mobileTask/getAllMessage.do?";
    /**
     * 获取版本更新
     */
    public static final String BANBENGENGXIN = URL_ADDRESS + "/mobile-web/mobileVersion/getAppVersion.do?";

}
