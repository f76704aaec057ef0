package cn.com.obmenix.pdk;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

public class PstoreUriUtils {

    private static final String TAG = PstoreUriUtils.class.getSimpleName();

    public enum Scheme {
        PSTORE("pstore", "pstore", "");

        private String value;
        private String desc;
        private String descCN;

        private Scheme(String value, String desc, String descCN) {
            this.value = value;
            this.desc = desc;
            this.descCN = descCN;
        }

        public String getValue() {
            return value;
        }

        public String getDesc() {
            return desc;
        }

        public String getDescCN() {
            return descCN;
        }
    }

    /**
     * The value is used as the URI host. Of these, only MYAPPS is used in the code here.
     */
    public enum Host {
        MYAPPS("myapps", "my apps", "我的应用"),
        MYAPPS_REMOTE("myapps-remote", "my apps remote", "我的应用-服务器"),
        SHOP("shop", "shop", "应用商店");

        private String value;
        private String desc;
        private String descCN;

        private Host(String value, String desc, String descCN) {
            this.value = value;
            this.desc = desc;
            this.descCN = descCN;
        }

        public String getValue() {
            return value;
        }

        public String getDesc() {
            return desc;
        }

        public String getDescCN() {
            return descCN;
        }
    }

    public enum Param {
        FROM("from", "package name", "包名");

        private String value;
        private String desc;
        private String descCN;

        private Param(String value, String desc, String descCN) {
            this.value = value;
            this.desc = desc;
            this.descCN = descCN;
        }

        public String getValue() {
            return value;
        }

        public String getDesc() {
            return desc;
        }

        public String getDescCN() {
            return descCN;
        }
    }

    public static String generateUri(String scheme, String host, String[]... params) {
        if (scheme == null || scheme.length() == 0 || host == null || host.length() == 0) {
            throw new RuntimeException("Illegal parameters: scheme = " + scheme + ", host = " + host);
        }
        // The positional indexes bind scheme to 1 and host to 2.
        String format = "%1$s://%2$s";
        String uri = String.format(format, scheme, host);
        Log.i(TAG, "generateUri: > " + uri);
        if (params != null && params.length > 0) {
            StringBuilder sb = new StringBuilder("?");
            for (String[] strings : params) {
                if (strings.length >= 2) {
                    sb.append(strings[0]).append("=").append(strings[1]).append("&");
                }
            }
            // Drops the trailing "&". When every pair was skipped, it drops the lone "?", so
            // nothing is appended.
            uri += sb.substring(0, sb.length() - 1);
        }
        Log.i(TAG, "generateUri: >> " + uri);
        return uri;
    }

    /**
     * 生成启动人口库自身"我的应用"模块的URI。此URI标记了请求启动该模块的调用者包名，仅在启动人口库"我的应用"时使用。
     *
     * @param context 上下文信息，用于提取当前应用的包名
     * @return 仅用于启动"我的应用"模块的URI
     */
    public static Uri generateMyAppsUri(Context context) {
        String uri = generateUri(Scheme.PSTORE.value, Host.MYAPPS.value,
                new String[]{Param.FROM.value, context.getPackageName()});
        return Uri.parse(uri);
    }
}
