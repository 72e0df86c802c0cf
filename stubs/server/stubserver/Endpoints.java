package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * One handler per endpoint, named after the endpoint's path; each answers from the request and the
 * state. Listed in the table in {@link StubServer}.
 */
final class Endpoints {

    private Endpoints() {
    }

    /**
     * getAdvertisingMainInUse: the ads of the asked ad_type and column (splash: 4 / 0), in their
     * "sort" order → AllAdvertisingInUseBean {_ip, _server, adImages[]}. An ad whose own ad_type
     * is its link kind (banners: 0 link, 1 app module, 3 mini program) names the asked one in
     * request_ad_type.
     */
    static Reply getAdvertisingMainInUse(Request request, State state) {
        List<JsonObject> ads = new ArrayList<>();
        for (JsonElement e : state.table("ads")) {
            JsonObject ad = e.getAsJsonObject();
            String asked = ad.has("request_ad_type") ? ad.get("request_ad_type").getAsString() : ad.get("ad_type").getAsString();
            if (asked.equals(request.str("ad_type"))
                    && ad.get("column").getAsString().equals(request.str("column"))) {
                ads.add(ad);
            }
        }
        ads.sort(Comparator.comparingInt(ad -> Integer.parseInt(ad.get("sort").getAsString())));
        JsonArray adImages = new JsonArray();
        ads.forEach(adImages::add);
        JsonObject info = Reply.info(request);
        info.add("adImages", adImages);
        return Reply.ok(request, info);
    }

    /** getUserAgreement: category 1 (licence) or 3 (privacy) → UserAgreementBean {versionId, url}. */
    static Reply getUserAgreement(Request request, State state) {
        JsonObject agreement = state.find("agreements", "category", request.str("category"));
        if (agreement == null) {
            return Reply.fail("协议不存在");
        }
        JsonObject info = new JsonObject();
        info.add("versionId", agreement.get("versionId"));
        info.add("url", agreement.get("url"));
        return Reply.ok(request, info);
    }

    /** checkVersion: the current release of the product named by the form's appName → CheckVersionBean. */
    static Reply checkVersion(Request request, State state) {
        String product = request.form().getOrDefault("appName", "tsStudyingPrimary");
        JsonObject versions = state.object("appVersions");
        if (!versions.has(product)) {
            return Reply.fail("没有该产品的版本信息");
        }
        return Reply.ok(request, versions.get(product));
    }

    /**
     * A release's package, at the url its record names (appVersions): made here, as many bytes as
     * the record's size (no package is kept in the repository); null for other URLs.
     */
    static Reply releasePackage(java.net.URI uri, State state) {
        for (java.util.Map.Entry<String, JsonElement> e : state.object("appVersions").entrySet()) {
            JsonObject release = e.getValue().getAsJsonObject();
            if (release.has("size")
                    && StubServer.routeKey(java.net.URI.create(release.get("url").getAsString())).equals(StubServer.routeKey(uri))) {
                // Java fills the new array with zeros, so the download has the record's length but
                // is no installable package, unlike the real release host, which serves the
                // package itself.
                return Reply.content("application/vnd.android.package-archive", new byte[release.get("size").getAsInt()]);
            }
        }
        return null;
    }
}
