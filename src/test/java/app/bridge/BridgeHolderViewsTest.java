/*
 * Robolectric tests of BridgeHolder's many roles, each chosen by the constructor overload and
 * argument: a view-model provider over a ViewModelStore, an emoji span handler, a ContentInfo
 * builder, a JS confirm handler, and map and set factories picked by an int. The others are a
 * keyboard helper for an EditText, a WebView provider-factory boundary, a settable future, an
 * activity-result dispatcher, a plugin stopper, a plugin-class loader and a www asset interceptor.
 * Each test builds the wrapper and drives it the way the platform would. It then checks the
 * effects on the wrapped object rather than on the wrapper.
 */
package app.bridge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JsResult;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelStore;

import compat.ContentPayload;
import emoji.EmojiMetadata;
import fragment.FragmentHost;
import fragment.FragmentNode;
import fragment.FragmentRegistry;
import fragment.LaunchedFragment;
import futures.FailureValue;
import holders.ValueHolder;
import paths.PathMatcher;
import plugins.PluginRegistry;
import textview.TextViewHelper;
import result.ActivityResultData;
import webengine.AssetHandler;
import webengine.WebClient;
import work.AppWebChromeClient;

import com.getcapacitor.PluginLoadException;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.cordova.engine.SystemWebViewEngine;
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowViewRootImpl;

@RunWith(RobolectricTestRunner.class)
public class BridgeHolderViewsTest {
    public static class Model extends ViewModel {
    }

    @Test
    public void viewModelKeysAndStore() {
        ViewModelStore store = new ViewModelStore();
        List<Class<?>> created = new ArrayList<>();
        // The factory records every class it is asked to build, so the test can show that repeated
        // lookups come from the store instead.
        BridgeHolder provider = new BridgeHolder(store, (cls, extras) -> {
            created.add(cls);
            return new Model();
        });
        // Store keys are this prefix followed by a name derived from the requested class.
        String key = "androidx.lifecycle.ViewModelProvider.DefaultKey:";
        ViewModel model = provider.getViewModel(Model.class);
        assertSame(model, provider.getViewModel(Model.class));
        // The key uses the canonical name, with a dot before the nested Model rather than the
        // dollar sign that getName would give.
        assertSame(model, store.get(key + "app.bridge.BridgeHolderViewsTest.Model"));
        // One creation for two lookups: the second lookup was answered from the store.
        assertEquals(1, created.size());
        // Array classes are keyed by Kotlin names: int[] becomes kotlin.IntArray and an object
        // array becomes kotlin.Array.
        provider.getViewModel(int[].class);
        provider.getViewModel(String[].class);
        assertNotNull(store.get(key + "kotlin.IntArray"));
        assertNotNull(store.get(key + "kotlin.Array"));
        class Local extends ViewModel {
        }
        // Local and anonymous classes have no canonical name, and the provider rejects both with
        // IllegalArgumentException.
        for (Class<?> refused : new Class<?>[] {Local.class, new ViewModel() {}.getClass()}) {
            assertThrows(IllegalArgumentException.class, () -> provider.getViewModel(refused));
        }
    }

    @Test
    public void emojiContentConfirmAndCollections() {
        // The wrapped string is the text that handleEmoji compares against.
        BridgeHolder emoji = new BridgeHolder((Object) "ab");
        EmojiMetadata metadata = new EmojiMetadata();
        metadata.state = 9;
        // Characters 1 to 3 of xab are ab, equal to the wrapped text, so the call returns false
        // and changes the metadata state from 9 to 5.
        assertFalse(emoji.handleEmoji("xab", 1, 3, metadata));
        assertEquals(5, metadata.state);
        // Characters 0 to 2 are xa, which differ, so the call returns true; getResult then hands
        // back the handler itself.
        assertTrue(emoji.handleEmoji("xab", 0, 2, metadata));
        assertSame(emoji, emoji.getResult());

        // Built from a clip with the clipboard source; each setter below must reach the platform
        // ContentInfo stored inside what build returns.
        BridgeHolder content = new BridgeHolder(ClipData.newPlainText("l", "t"), ContentInfo.SOURCE_CLIPBOARD);
        Bundle extras = new Bundle();
        content.setExtras(extras);
        content.setLinkUri(Uri.parse("https://x.test/a"));
        content.setFlags(ContentInfo.FLAG_CONVERT_TO_PLAIN_TEXT);
        ContentInfo info = (ContentInfo) content.build().info.value;
        assertEquals(ContentInfo.SOURCE_CLIPBOARD, info.getSource());
        assertEquals(ContentInfo.FLAG_CONVERT_TO_PLAIN_TEXT, info.getFlags());
        assertEquals("https://x.test/a", info.getLinkUri().toString());
        // The same Bundle instance comes back, not a copy.
        assertSame(extras, info.getExtras());

        boolean[] confirmed = new boolean[1];
        // Passing true confirms the JsResult, whose listener records the result; passing false
        // cancels the second one.
        new BridgeHolder(new JsResult(r -> confirmed[0] = r.getResult())).handleJsConfirm(null, true);
        JsResult refused = new JsResult(r -> { });
        new BridgeHolder(refused).handleJsConfirm(null, false);
        assertTrue(confirmed[0] && shadowOf(refused).wasCancelled());

        // An int argument makes target a collection. 23 gives a LinkedHashMap in access order, so
        // reading a moves it after b; 7 instead gives a HashSet.
        LinkedHashMap<String, Integer> lru = (LinkedHashMap<String, Integer>) new BridgeHolder(23).target;
        lru.put("a", 1);
        lru.put("b", 2);
        lru.get("a");
        assertEquals("[b, a]", lru.keySet().toString());
        assertTrue(new BridgeHolder(7).target instanceof java.util.HashSet);
    }

    @Test
    public void keyboardShowsAndHides() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        EditText edit = new EditText(activity);
        activity.setContentView(edit);
        ((ShadowViewRootImpl) Shadow.extract(edit.getViewRootImpl())).callWindowFocusChanged(true);
        ShadowLooper.idleMainLooper();
        InputMethodManager imm = activity.getSystemService(InputMethodManager.class);
        new BridgeHolder((Object) edit).requestKeyboard();
        // Lets any posted part of the request run before focus and soft input are checked.
        ShadowLooper.idleMainLooper();
        assertTrue(edit.hasFocus());
        assertTrue(shadowOf(imm).isSoftInputVisible());
        new BridgeHolder((Object) edit).hideKeyboard();
        assertFalse(shadowOf(imm).isSoftInputVisible());
        // Passing the EditText with its own type, not as Object, selects another constructor,
        // whose target is a TextViewHelper over the same view.
        assertSame(edit, ((TextViewHelper) new BridgeHolder(edit).target).view);
    }

    @Test
    public void boundaryFutureResultsAndStop() {
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        // Each factory method on the wrapper forwards to this boundary object and returns its
        // answer unchanged.
        BridgeHolder factory = new BridgeHolder(new WebViewProviderFactoryBoundaryInterface() {
            public Object createWebView(WebView view) { return "provider of " + (view == webView); }
            public Object getStatics() { return "statics"; }
            public String[] getSupportedFeatures() { return new String[] {"F"}; }
        });
        assertEquals("provider of true", factory.createWebView(webView).toString());
        assertEquals("statics", factory.getStatics().toString());
        assertArrayEquals(new String[] {"F"}, factory.getSupportedFeatures());

        AppWebChromeClient future = new AppWebChromeClient();
        Exception first = new Exception("first");
        // Only the first exception is kept: the second setException leaves the stored FailureValue
        // still holding first.
        new BridgeHolder(future).setException(first);
        new BridgeHolder(future).setException(new Exception("second"));
        assertSame(first, ((FailureValue) future.value).exception);

        List<String> seen = new ArrayList<>();
        HashMap<String, FragmentNode> active = new HashMap<>();
        active.put("w1", new FragmentNode() {
            public void onActivityResult(int request, int result, Intent data) { seen.add(request + "/" + result); }
            public void onUpdate() { seen.add("update"); }
        });
        // Launch records are resolved through this active map by their key; w1 is present and gone
        // is not.
        FragmentRegistry registry = new FragmentRegistry(new ValueHolder(active, null, null, null));
        registry.launchedFragments.add(new LaunchedFragment("w1", 1));
        registry.launchedFragments.add(new LaunchedFragment("gone", 2));
        registry.launchedFragments.add(new LaunchedFragment("w1", 3));
        BridgeHolder results = new BridgeHolder(registry);
        // Each result goes to the newest remaining launch record, reaching w1 with request codes 3
        // and then 1, each with -1 as the result code.
        for (int i = 0; i < 4; i++) {
            results.onResult(new ActivityResultData(-1, null)); // 3, unknown "gone", 1, none left
        }
        // Stopping plugins through the host reaches the active fragment's onUpdate, which adds the
        // last entry.
        new BridgeHolder(new FragmentHost(registry)).stopPlugins();
        assertEquals(List.of("3/-1", "1/-1", "update"), seen);
    }

    @Test
    public void webAssets() throws Exception {
        // The test application's assets give an empty plugin list, while the system AssetManager
        // makes loading fail with PluginLoadException.
        assertTrue(new BridgeHolder(RuntimeEnvironment.getApplication().getAssets()).loadPluginClasses().isEmpty());
        assertThrows(PluginLoadException.class, () -> new BridgeHolder(AssetManager.getSystem()).loadPluginClasses());

        // A temporary apk with files under assets/www, each containing its own name, so a response
        // body shows which file was served.
        File apk = File.createTempFile("www", ".apk");
        apk.deleteOnExit();
        String[] names = {"index.html", "app.js", "m.mjs", "w.wasm", "about", "s.css", "a~b.js"};
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            for (String name : names) {
                zip.putNextEntry(new ZipEntry("assets/www/" + name));
                zip.write(name.getBytes());
            }
        }
        AssetManager assetManager = new AssetManager();
        assetManager.addAssetPath(apk.getPath());
        // The context hands out this asset manager, so the engine's WebView reads from the
        // temporary apk.
        Context context = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                return assetManager;
            }
        };
        SystemWebViewEngine engine = new SystemWebViewEngine(new WebView(context), new PluginRegistry());
        ArrayList<PathMatcher> matchers = new ArrayList<>();
        matchers.add(new PathMatcher("app.test", "/", false, new AssetHandler(engine, new WebClient(engine))));
        BridgeHolder assets = new BridgeHolder(matchers);
        // The bare path serves index.html; then each file with its MIME type.
        String[] paths = {"", "app.js", "m.mjs", "w.wasm", "about", "s.css", "a~b.js"};
        // A name without an extension, about, is served as text/html; .mjs is typed like .js,
        // .wasm as application/wasm, and a tilde in the name changes nothing.
        String[] types = {"text/html", "application/javascript", "application/javascript", "application/wasm", "text/html", "text/css",
                "application/javascript"};
        for (int i = 0; i < paths.length; i++) {
            WebResourceResponse response = assets.interceptRequest(Uri.parse("https://app.test/" + paths[i]));
            assertEquals(types[i], response.getMimeType());
            assertEquals(names[i], new String(response.getData().readAllBytes()));
        }
        // Each miss returns null: plain http, another host, another scheme, and a file that is not
        // in the apk.
        for (String miss : new String[] {"http://app.test/", "https://other.test/", "ftp://app.test/", "https://app.test/none.js"}) {
            assertNull(miss, assets.interceptRequest(Uri.parse(miss)));
        }
    }
}
