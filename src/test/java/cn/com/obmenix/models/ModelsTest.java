/*
 * Checks that the models exchanged between apps keep every field through a Parcel write and read,
 * and that Gson writes them under the JSON keys the platform expects. roundTrip writes a model,
 * rewinds the parcel and reads it back with the model's CREATOR, so each test compares a new copy
 * against its input. pushBody builds a new body on every call; the parcel test and the JSON-keys
 * test both use it.
 */
package cn.com.obmenix.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import cn.com.obmenix.models.gaode.Poi;
import cn.com.obmenix.models.push.Content;
import cn.com.obmenix.models.push.Message;
import cn.com.obmenix.models.push.PushBody;
import cn.com.obmenix.models.share.ShareDataCommitRequest;
import cn.com.obmenix.models.share.ShareDataCommitResult;
import cn.com.obmenix.models.share.ShareDataQueryRequest;
import cn.com.obmenix.models.share.ShareDataQueryResult;
import cn.com.obmenix.pdk.PushMessage;
import cn.com.obmenix.pdk.utils.GsonUtils;

/** The models passed between apps: Parcel round trips and the JSON the platform reads. */
@RunWith(RobolectricTestRunner.class)
public class ModelsTest {

    /**
     * Writing leaves the parcel position at the end, so setDataPosition(0) is needed for
     * createFromParcel to read from the start. Without it the read would find no data.
     */
    private static <T extends Parcelable> T roundTrip(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /**
     * The assertions below pin the numbers these constants become: APPS_SPECIFIED is 1, DEPT_ALL
     * is 3, WARNING is 1 and MEDIUM is 2.
     */
    private static PushBody pushBody() {
        Content content = Content.newInstance("张三", Content.Type.WARNING, Content.Level.MEDIUM, "预警", "注意安全");
        return PushBody.newInstance("appKey", "msg-1", PushBody.DestAppsType.APPS_SPECIFIED,
                Arrays.asList("com.a", "com.b"), Message.newInstance(Message.DestIDsType.DEPT_ALL, "1001", content));
    }

    @Test
    public void pushModelsSurviveAParcel() {
        PushBody body = roundTrip(pushBody(), PushBody.CREATOR);
        assertEquals("appKey", body.getSenderAppKey());
        assertEquals("msg-1", body.getSenderMessageKey());
        assertEquals(1, body.getDestAppsType());
        assertEquals(Arrays.asList("com.a", "com.b"), body.getDestAppsPackageList());
        Message message = body.getMessageList().get(0);
        assertEquals(3, message.getDestIDsType());
        assertEquals("1001", message.getDestIDs());
        // assertEquals uses Content.equals here. The body is built again because the first one
        // went into roundTrip and was not kept.
        assertEquals(pushBody().getMessageList().get(0).getContent(), message.getContent());

        // OTHER and LOW come back as 5 and 3. setDestAppName is called after newInstance to check
        // that a field set later also survives the parcel.
        Content content = Content.newInstance("张三", Content.Type.OTHER, Content.Level.LOW, "t", "c");
        content.setDestAppName("警务通");
        Content copy = roundTrip(content, Content.CREATOR);
        assertEquals(5, copy.getType());
        assertEquals(3, copy.getLevel());
        assertEquals("张三", copy.getSenderName());
        assertEquals("警务通", copy.getDestAppName());
        // The time is compared with the source object rather than a literal.
        assertEquals(content.getTime(), copy.getTime());

        // The version code goes in as the string "206001" and must come back as the int 206001.
        PushMessage pushMessage = roundTrip(PushMessage.newInstance4NewVersionMessage("7", "com.a",
                PushMessage.MessageType.NEW_VERSION_MESSAGE, "206001", "新版本", "2026-12-12 10:00:00",
                "pdk.apk", "http://127.0.0.1/pdk.apk", 1), PushMessage.CREATOR);
        assertEquals(206001, pushMessage.getVersionCode());
        // toString joins the fields with "-" in argument order, with null in the slot between the
        // version code and the title, where this factory supplies no value.
        assertEquals("7-com.a-new_version_message-206001-null-新版本-2026-12-12 10:00:00-pdk.apk-http://127.0.0.1/pdk.apk-1",
                pushMessage.toString());
        assertTrue(pushMessage.isRead());
    }

    @Test
    public void pushBodyJsonKeys() {
        // Serializes through GsonUtils and then reparses, so the assertions see the real JSON keys
        // rather than the Java getters.
        JsonObject json = JsonParser.parseString(GsonUtils.toJson(pushBody())).getAsJsonObject();
        assertEquals("appKey", json.get("sendAppKey").getAsString());
        assertEquals("msg-1", json.get("sendMessageKey").getAsString());
        assertEquals(1, json.get("sendType").getAsInt());
        assertEquals("com.b", json.getAsJsonArray("receiveAppPackages").get(1).getAsString());
        JsonObject message = json.getAsJsonArray("messages").get(0).getAsJsonObject();
        // xxtype and xxto are the wire names for the destination type and destination IDs.
        assertEquals(3, message.get("xxtype").getAsInt());
        assertEquals("1001", message.get("xxto").getAsString());
        // content is a JSON string nested inside the message, not an object, so it has to be
        // parsed a second time.
        JsonObject content = JsonParser.parseString(message.get("content").getAsString()).getAsJsonObject();
        assertEquals("张三", content.get("fromuser").getAsString());
        assertEquals(1, content.get("type").getAsInt());
        assertEquals(2, content.get("level").getAsInt());
    }

    @Test
    public void shareDataModels() {
        // Every getter is checked after the parcel. Then the JSON must contain all six wire keys;
        // only sfz has its value compared, and the rest are checked for presence alone.
        ShareDataCommitRequest commit = roundTrip(ShareDataCommitRequest.newInstance("appKey", "service",
                "com.a", "zhangsan", "110101", "{\"case\":42}"), ShareDataCommitRequest.CREATOR);
        assertEquals("appKey", commit.getAppKey());
        assertEquals("service", commit.getServiceKey());
        assertEquals("com.a", commit.getPackageName());
        assertEquals("zhangsan", commit.getAccount());
        assertEquals("110101", commit.getIdcard());
        assertEquals("{\"case\":42}", commit.getContent());
        JsonObject json = JsonParser.parseString(GsonUtils.toJson(commit)).getAsJsonObject();
        // Passing the key as the assertion message makes a missing key name itself in the failure.
        for (String key : new String[]{"appkey", "servicekey", "packageinfo", "username", "sfz", "content"}) {
            assertTrue(key, json.has(key));
        }
        assertEquals("110101", json.get("sfz").getAsString());

        // The query request takes the same first five arguments plus a message ID, which is
        // serialized under messageid.
        ShareDataQueryRequest query = roundTrip(ShareDataQueryRequest.newInstance("appKey", "service",
                "com.a", "zhangsan", "110101", "m-1"), ShareDataQueryRequest.CREATOR);
        assertEquals("m-1", query.getMessageID());
        assertEquals("zhangsan", query.getAccount());
        assertEquals("m-1", JsonParser.parseString(GsonUtils.toJson(query)).getAsJsonObject().get("messageid").getAsString());

        // Results are built with setters because they have no factory. Code and message belong to
        // ShareDataResultBase, so this round trip checks that the base fields and the subclass
        // field read back in the order they were written.
        ShareDataCommitResult committed = new ShareDataCommitResult();
        committed.setCode(1);
        committed.setMessage("ok");
        committed.setMessageID("m-1");
        committed = roundTrip(committed, ShareDataCommitResult.CREATOR);
        assertEquals(1, committed.getCode());
        assertEquals("ok", committed.getMessage());
        assertEquals("m-1", committed.getMessageID());
        ShareDataQueryResult found = new ShareDataQueryResult();
        // Message is left null here; Parcel.readString returns null for a string written as null,
        // so the copy is still read correctly.
        found.setCode(404);
        found.setContent("c");
        found = roundTrip(found, ShareDataQueryResult.CREATOR);
        assertEquals(404, found.getCode());
        assertEquals("c", found.getContent());
    }

    @Test
    public void poiSurvivesAParcel() {
        // Nine distinct values are compared as one ordered list, so any two fields read back in
        // each other's places fail the assertion.
        Poi poi = new Poi();
        poi.setAddr("a");
        poi.setCp("cp");
        poi.setDistance("12");
        poi.setName("n");
        poi.setPoiType("t");
        poi.setPoint("116.1,39.1");
        poi.setTel("010");
        poi.setUid("u");
        poi.setZip("100000");
        Poi copy = roundTrip(poi, Poi.CREATOR);
        assertEquals(Arrays.asList("a", "cp", "12", "n", "t", "116.1,39.1", "010", "u", "100000"),
                Arrays.asList(copy.getAddr(), copy.getCp(), copy.getDistance(), copy.getName(), copy.getPoiType(),
                        copy.getPoint(), copy.getTel(), copy.getUid(), copy.getZip()));
    }
}
