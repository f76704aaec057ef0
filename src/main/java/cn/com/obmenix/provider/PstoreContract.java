package cn.com.obmenix.provider;

import android.net.Uri;

/**
 * Pstore provider API contract
 */
public class PstoreContract {
    /**
     * Every CONTENT_URI below is built from this authority. It must match the authority the
     * provider declares, or resolving the URIs fails.
     */
    public static final String AUTHORITY = "cn.com.obmenix.pstore.provider";

    private PstoreContract() {
    }

    public static final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);

    // provider所需的权限
    public static final String PERMISSION = "obmenix.permission.PSTORE_PROVIDER";

    // 设置所需的权限
    public static final String PERMISSION_R = "obmenix.permission.READ_PSTORE";
    /**
     * Each table pairs a provider-level PERMISSION with separate read and write permissions.
     * Callers need the one that matches the access they make.
     */
    public static final String PERMISSION_W = "obmenix.permission.WRITE_PSTORE";

    public static final String PATH = "pstore";
    public static final Uri CONTENT_URI = Uri.withAppendedPath(
            AUTHORITY_URI, PATH);

    /** The MIME type of {@link #CONTENT_URI} providing a directory of items */
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.obmenix.pstore.pstore";
    /** The MIME type of a {@link #CONTENT_URI} sub-directory of a single item */
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.obmenix.pstore.item";

    /**
     * App's PstoreContract implement this interface to explicitly bring in
     * fields from android.PstoreContract.UserInfoFields for static inner class
     * {@link PstoreContract.UserInfo}
     */
    protected interface UserInfoFields {
        /**
         * These are column names. Because UserInfo implements this interface, they are reached as
         * UserInfo.FIELD_ACCOUNT and so on.
         */
        public static final String FIELD_ACCOUNT = "account"; // 账号
        public static final String FIELD_NAME = "name"; // 用户姓名
        public static final String FIELD_IDCARD = "idcard"; // 身份证号
        public static final String FIELD_SEX = "sex"; // 性别
        public static final String FIELD_PHONE = "phone"; // 电话号码
        public static final String FIELD_EMAIL = "email"; // 邮箱
        public static final String FIELD_AVATAR_URL = "avatar_url"; // 头像服务器端地址
        public static final String FIELD_DEPT_ID = "dept_id"; // 部门ID
        public static final String FIELD_DEPT_NAME = "dept_name"; // 部门名称
        public static final String FIELD_COMPANY = "company"; // 所属公司
        public static final String FIELD_POSITION = "position"; // 所在职位
        /**
         * Columns outside the fixed set are stored as key-value pairs whose keys start with this
         * prefix, for example extra_xxx.
         */
        public static final String FIELD_EXTRA_PREFIX = "extra_"; // 其他字段统一前缀，键值对
    }

    /**
     * 用户信息表
     *
     * @see UserInfoFields
     */
    public static class UserInfo implements UserInfoFields {
        // provider所需的权限
        public static final String PERMISSION = "obmenix.permission.PSTORE_PROVIDER_USERINFO";

        // 设置所需的权限
        public static final String PERMISSION_R = "obmenix.permission.READ_PSTORE_USERINFO";
        public static final String PERMISSION_W = "obmenix.permission.WRITE_PSTORE_USERINFO";

        public static final String PATH = "userinfo";
        public static final Uri CONTENT_URI = Uri.withAppendedPath(
                AUTHORITY_URI, PATH);

        /** The MIME type of {@link #CONTENT_URI} providing a directory of items */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.obmenix.pstore.userinfo";
        /** The MIME type of a {@link #CONTENT_URI} sub-directory of a single item */
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.obmenix.pstore.userinfo";
    }

    public static class ServerSyncTime {
        // provider所需的权限
        public static final String PERMISSION = "obmenix.permission.PSTORE_PROVIDER_SERVER_SYNC_TIME";

        // 访问ServerSyncTime数据所需的权限
        public static final String PERMISSION_R = "obmenix.permission.READ_PSTORE_SERVER_SYNC_TIME";
        public static final String PERMISSION_W = "obmenix.permission.WRITE_PSTORE_SERVER_SYNC_TIME";

        public static final String PATH = "serversynctime";
        public static final Uri CONTENT_URI = Uri.withAppendedPath(
                AUTHORITY_URI, PATH);

        /** The MIME type of {@link #CONTENT_URI} providing a directory of items */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.obmenix.pstore.serversynctime";
        /** The MIME type of a {@link #CONTENT_URI} sub-directory of a single item */
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.obmenix.pstore.serversynctime";
    }

    /**
     * 底座内部使用的通信表，每个APP以独立的table表示; App's PstoreContract will implement this
     * interface to explicitly bring in fields from
     * android.PstoreContract.LinkInfoFields for static inner class
     * {@link PstoreContract.LinkInfo}
     */

    protected interface LinkInfoFields {
        /**
         * Column of the LinkInfo table. FIELD_IS_INTERNET is kept only for compatibility and is
         * marked deprecated.
         */
        public static final String FIELD_PSTORE_ADDRESS = "pstore_address";
        @Deprecated
        public static final String FIELD_IS_INTERNET = "is_internet";
    }

    /**
     * LinkInfo表
     *
     * @see LinkInfoFields
     */
    public static class LinkInfo implements LinkInfoFields {
        // provider所需的权限
        public static final String PERMISSION = "obmenix.permission.PSTORE_PROVIDER_LINKINFO";

        // 设置所需的权限
        public static final String PERMISSION_R = "obmenix.permission.READ_PSTORE_LINKINFO";
        public static final String PERMISSION_W = "obmenix.permission.WRITE_PSTORE_LINKINFO";

        public static final String PATH = "linkinfo";
        public static final Uri CONTENT_URI = Uri.withAppendedPath(
                AUTHORITY_URI, PATH);

        /** The MIME type of {@link #CONTENT_URI} providing a directory of items */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.obmenix.pstore.linkinfo";
        /** The MIME type of a {@link #CONTENT_URI} sub-directory of a single item */
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.obmenix.pstore.linkinfo";
    }

    /**
     * 地理位置信息表
     *
     * @see LocationInfoFields
     */
    protected interface LocationInfoFields {
        public static final String FIELD_BRAND = "brand"; // 终端品牌
        public static final String FIELD_MODEL = "model"; // 终端型号
        /**
         * This holds the SDK_INT of the base platform, not of the calling app.
         */
        public static final String FIELD_SDK_INT = "sdk_int"; // 底座SDK_INT
        public static final String FIELD_IMEI = "imei"; // 终端唯一标识
        public static final String FIELD_IMSI = "imsi";
        public static final String FIELD_ALTITUDE = "altitude"; // 海拔高度(米)
        public static final String FIELD_BEARING = "bearing"; // 方向(度)
        public static final String FIELD_LATITUDE = "latitude"; // 纬度
        public static final String FIELD_LONGITUDE = "longitude"; // 经度
        public static final String FIELD_GPS_TIME = "gps_time"; // 时刻
        public static final String FIELD_SPEED = "speed"; // 速度(米/秒)
        public static final String FIELD_CID = "cid"; // 基站小区标识
        public static final String FIELD_LAC = "lac"; // 基站区域码
        public static final String FIELD_ADDRESS_QUERY_URL = "address_query_url"; // 地址查询服务器
        public static final String FIELD_COORDINATE_CONVERSION_URL = "coordinate_conversion_url"; // 坐标转换服务器
        public static final String FIELD_CELL_LOCATION_URL = "cell_location_url"; // 基站位置查询服务器

        /**
         * This is not a column. It is a selection value that asks the provider for the most recent
         * location.
         */
        public static final String SELECTION_LAST_LOCATION = "last_location"; // 上一次定位
    }

    /**
     * 终端位置信息表
     *
     * @see LocationInfoFields
     */
    public static class LocationInfo implements LocationInfoFields {
        // provider所需的权限
        public static final String PERMISSION = "obmenix.permission.PSTORE_PROVIDER_LOCATIONINFO";

        // 设置所需的权限
        public static final String PERMISSION_R = "obmenix.permission.READ_PSTORE_LOCATIONINFO";
        public static final String PERMISSION_W = "obmenix.permission.WRITE_PSTORE_LOCATIONINFO";

        public static final String PATH = "locationinfo";
        public static final Uri CONTENT_URI = Uri.withAppendedPath(
                AUTHORITY_URI, PATH);

        /** The MIME type of {@link #CONTENT_URI} providing a directory of items */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.obmenix.pstore.locationinfo";
        /** The MIME type of a {@link #CONTENT_URI} sub-directory of a single item */
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.obmenix.pstore.locationinfo";
    }

    /**
     * 操作日志表
     *
     * @see OperationLogFields
     */
    protected interface OperationLogFields {
        /**
         * Several names, such as latitude, account, name, imei and dept_id, repeat those of other
         * tables. They are separate constants and apply only to the operation log table.
         */
        public static final String FIELD_LATITUDE = "latitude"; // 纬度
        public static final String FIELD_LONGITUDE = "longitude"; // 经度
        public static final String FIELD_APP_KEY = "app_key"; // app入驻接口密钥
        public static final String FIELD_PACKAGE_NAME = "package_name"; // app包名
        public static final String FIELD_MODULE = "module"; // app调用接口
        public static final String FIELD_ACCOUNT = "account"; // 警号
        public static final String FIELD_NAME = "name"; // 警员名字
        public static final String FIELD_OPERATE_TIME = "operate_time"; // 记录时间
        public static final String FIELD_OPERATE_TYPE = "operate_type"; // 记录类型
        public static final String FIELD_DETAILS = "details"; // 上传日志记录json：详细信息
        /**
         * The upload outcome is recorded per row, distinguishing a network stop, a user info
         * error, a disabled user and a successful upload.
         */
        public static final String FIELD_UPLOAD_STATUS = "upload_status"; // 上传状态:网络原因结束、“用户”信息错误、人员停用状态、服务器上传成功
        public static final String FIELD_IMEI = "imei"; // 手机串号
        public static final String FIELD_DEPT_ID = "dept_id"; // 部门ID
        public static final String FIELD_DEPT_NAME = "dept_name"; // 部门名称
        public static final String FIELD_OPERATE_TYPE_CODE = "operate_type_code"; // 操作类型编码
        public static final String FIELD_OPERATE_RESULT_CODE = "operate_result_code"; // 结果编码
        public static final String FIELD_OPERATE_CONDITION = "operate_condition"; // 操作条件：登陆方式等
        public static final String FIELD_LOG_TYPE_CODE = "log_type_code"; // 日志类型代码
        public static final String FIELD_REG_ID = "reg_id"; // 上传记录：终端重新注册时所生成的新的标志：RegId
    }

    /**
     * 操作日志表
     *
     * @see OperationLogFields
     */
    public static class OperationLog implements OperationLogFields {
        // provider所需的权限
        public static final String PERMISSION = "obmenix.permission.PSTORE_PROVIDER_OPERATIONLOG";

        // 设置所需的权限
        public static final String PERMISSION_R = "obmenix.permission.READ_PSTORE_OPERATIONLOG";
        public static final String PERMISSION_W = "obmenix.permission.WRITE_PSTORE_OPERATIONLOG";

        public static final String PATH = "operationlog";
        public static final Uri CONTENT_URI = Uri.withAppendedPath(
                AUTHORITY_URI, PATH);

        /** The MIME type of {@link #CONTENT_URI} providing a directory of items */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.obmenix.pstore.operationlog";
        /** The MIME type of a {@link #CONTENT_URI} sub-directory of a single item */
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.obmenix.pstore.operationlog";
    }

    /**
     * Push表
     */
    public static class Push {
        // provider所需的权限
        public static final String PERMISSION = "obmenix.permission.PSTORE_PROVIDER_PUSH";

        // 设置所需的权限
        public static final String PERMISSION_R = "obmenix.permission.READ_PSTORE_PUSH";
        public static final String PERMISSION_W = "obmenix.permission.WRITE_PSTORE_PUSH";

        public static final String PATH = "push";
        public static final Uri CONTENT_URI = Uri.withAppendedPath(
                AUTHORITY_URI, PATH);

        /** The MIME type of {@link #CONTENT_URI} providing a directory of items */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.obmenix.pstore.push";
        /** The MIME type of a {@link #CONTENT_URI} sub-directory of a single item */
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.obmenix.pstore.push";
    }

    /**
     * ShareData表
     */
    public static class ShareData {
        // 设置所需的权限
        public static final String PERMISSION_W = "obmenix.permission.WRITE_PSTORE_SHARE_DATA";

        public static final String PATH = "sharedata";
        public static final Uri CONTENT_URI = Uri.withAppendedPath(
                AUTHORITY_URI, PATH);

        /** The MIME type of {@link #CONTENT_URI} providing a directory of items */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.obmenix.pstore.sharedata";
        /** The MIME type of a {@link #CONTENT_URI} sub-directory of a single item */
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.obmenix.pstore.sharedata";
    }

    /**
     * 发送增删改命令相关内容
     */
    public interface BaseFields {
        /**
         * Unlike the other field interfaces, this one is public and not tied to a single table.
         * Its key applies across insert, delete and update commands.
         */
        public static final String FIELD_IS_PSTORE_LOGGED = "isPstoreLogged";
    }

    public static class LauncherGroups {
        // provider所需的权限
        public static final String PERMISSION = "obmenix.permission.PSTORE_PROVIDER_LAUNCHERGROUPS";

        // 设置所需的权限
        public static final String PERMISSION_R = "obmenix.permission.READ_PSTORE_LAUNCHERGROUPS";
        public static final String PERMISSION_W = "obmenix.permission.WRITE_PSTORE_LAUNCHERGROUPS";

        public static final String PATH = "launchergroups";
        public static final Uri CONTENT_URI = Uri.withAppendedPath(
                AUTHORITY_URI, PATH);

        /** The MIME type of {@link #CONTENT_URI} providing a directory of items */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.obmenix.pstore.launchergroups";
        /** The MIME type of a {@link #CONTENT_URI} sub-directory of a single item */
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.obmenix.pstore.launchergroups";
    }

    /**
     * app状态监控
     */
    public static class AppStateMonitor {
        /**
         * Column names are declared directly on this class instead of through a fields interface.
         */
        public static final String FIELD_PACKAGE = "package";
        public static final String FIELD_STATE = "state";

        // provider所需的权限
        public static final String PERMISSION = "obmenix.permission.PSTORE_PROVIDER_APP_STATE_MONITOR";

        // 设置所需的权限
        public static final String PERMISSION_R = "obmenix.permission.READ_PSTORE_APP_STATE_MONITOR";
        public static final String PERMISSION_W = "obmenix.permission.WRITE_PSTORE_APP_STATE_MONITOR";

        public static final String PATH = "appstatemonitor";
        public static final Uri CONTENT_URI = Uri.withAppendedPath(
                AUTHORITY_URI, PATH);

        /** The MIME type of {@link #CONTENT_URI} providing a directory of items */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.obmenix.pstore.appstatemonitor";
        /** The MIME type of a {@link #CONTENT_URI} sub-directory of a single item */
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.obmenix.pstore.appstatemonitor";
    }

    /**
     * app组件授权
     */
    public static class ComponentAuthorization {
        /**
         * Only read and provider permissions are declared for this table, with no PERMISSION_W.
         */
        public static final String FIELD_IS_AUTHORIZED = "isAuthorized";

        // provider所需的权限
        public static final String PERMISSION = "obmenix.permission.PSTORE_PROVIDER_COMPONENT_AUTHORIZATION";

        // 设置所需的权限
        public static final String PERMISSION_R = "obmenix.permission.READ_PSTORE_COMPONENT_AUTHORIZATION";

        public static final String PATH = "componentauthorization";
        public static final Uri CONTENT_URI = Uri.withAppendedPath(
                AUTHORITY_URI, PATH);

        /** The MIME type of {@link #CONTENT_URI} providing a directory of items */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.obmenix.pstore.componentauthorization";
        /** The MIME type of a {@link #CONTENT_URI} sub-directory of a single item */
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.obmenix.pstore.componentauthorization";
    }
}
