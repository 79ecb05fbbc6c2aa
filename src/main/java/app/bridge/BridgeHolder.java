/*
 * Wraps one untyped target object and lets each method cast it to the type that method needs, so
 * only the methods matching the constructor that built the holder can be called without a
 * ClassCastException. Several groups of methods serve different roles. Notification getters read a
 * Bundle and fall back from "gcm.n." keys to "gcm.notification." keys. The billing methods bind
 * the in-app billing service, set up purchases and launch buy intents through callbacks carried in
 * a ValueHolder. The remaining groups load Capacitor plugin classes, serve WebView assets, forward
 * menu and popup events, build content payloads, look up view models and show or hide the
 * keyboard.
 */
package app.bridge;

import activity.ResultRegistry;
import activity.MethodReference;

import billing.PurchaseRequest;

import boundary.BoundaryProxy;

import callback.BillingConnection;
import callback.BillingResult;

import checks.ByteArrayChecks;

import common.Composite;

import compat.ContentBuilder;
import compat.ContentBuilders;
import compat.ContentPayload;
import compat.ModelProvider;
import compat.ViewTask;

import config.PaymentConfig;

import connection.ConnectionAction;
import connection.ConsumeCommunicator;
import connection.FunctionRef;
import connection.PurchaseAction;

import emoji.EmojiCallback;
import emoji.EmojiMetadata;

import errors.PurchaseFailure;

import extras.EmptyExtras;

import fragment.FragmentHost;
import fragment.FragmentNode;
import fragment.FragmentRegistry;
import fragment.IntentContract;
import fragment.LaunchedFragment;
import fragment.MenuProviderEntry;

import kotlin.jvm.functions.Function1;

import futures.AppWebViewClient;
import futures.FailureValue;

import holders.ValueHolder;

import mapping.EntityMapper;

import menu.CascadingPopup;
import menu.HoverTask;
import menu.MenuItemModel;
import menu.MenuModel;
import menu.MenuStateCallback;
import menu.PresenterCallback;
import menu.ShownMenu;
import menu.SubMenuModel;

import kotlin.Unit;

import parsing.ResultParser;

import paths.PathMatcher;

import plugins.EngineListener;
import plugins.PluginRegistry;
import plugins.WebPlugin;

import result.ActivityResultData;
import result.ResultCallback;
import result.ResultLauncher;

import checks.ArgumentChecks;
import runtime.ClassReference;
import runtime.ClassReferences;
import checks.StringFormatter;

import selection.SelectorFunction;

import service.IntentLauncher;
import service.PurchaseConsumer;
import service.ReceiverCommunicator;
import service.ReceiverListener;
import service.ServiceCommunicator;

import textview.TextViewHelper;

import threads.MainThreadHandler;
import threads.WorkerThread;

import webengine.AssetHandler;
import webengine.WebClient;

import widget.HoverListener;
import widget.OverflowPresenter;
import widget.WidgetListener;

import work.AppWebChromeClient;

import wrappers.ConsumeCallback;
import wrappers.FirebaseMessagingInstance;

import android.app.PendingIntent;
import android.content.ClipData;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JsResult;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import kotlin.jvm.functions.Function0;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import com.android.vending.billing.IInAppBillingService;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginLoadException;

import ir.cafebazaar.poolakey.receiver.BillingReceiver;
import ir.dorvavan.app.BillingCallbacks;
import ir.dorvavan.app.MainActivity;
import ir.dorvavan.app.PurchaseErrorCallbacks;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.MissingFormatArgumentException;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.cordova.engine.SystemWebViewEngine;
import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BridgeHolder
    implements ContentBuilder,
        EmojiCallback,
        ResultCallback,
        ConsumeCallback,
        EngineListener,
        HoverListener,
        PresenterCallback,
        WidgetListener,
        MenuStateCallback {
  /**
   * Static and volatile, so a holder stored here by one thread is fully visible to other threads
   * that read it.
   */
  public static volatile BridgeHolder instance;
  /**
   * The single object every method works on; because it is final, its role is fixed at
   * construction and each cast below assumes the matching constructor.
   */
  public final Object target;

  public BridgeHolder(Object target) {
    this.target = target;
  }

  /**
   * True only when the flag is the string "1" under the short key "gcm.n.e" or its long form
   * "gcm.notification.e"; a missing key or any other value gives false.
   */
  public static boolean isNotificationFlagSet(Bundle bundle) {
    return "1".equals(bundle.getString("gcm.n.e"))
        || "1".equals(bundle.getString("gcm.n.e".replace("gcm.n.", "gcm.notification.")));
  }

  /**
   * "gcm.n." is six characters long, so "gcm.n.title" becomes "title"; other keys, including the
   * long "gcm.notification." form, come back unchanged. Only the log messages below use it.
   */
  public static String stripGcmPrefix(String str) {
    if (str.startsWith("gcm.n.")) {
      return str.substring(6);
    }
    return str;
  }

  /**
   * Starts a subscription purchase through the first buy-intent call and hands the IntentSender to
   * the launcher in purchaseInfo.third; purchaseInfo must hold the request first and the error
   * callbacks second. A dynamic price token ends with failure 4 and a nonzero response code with
   * failure 5. A null reply does nothing, and a reply without BUY_INTENT runs getBuyIntentCallback
   * instead of launching.
   */
  public void launchPurchaseIntent(
      ValueHolder purchaseInfo, IInAppBillingService service, Function0 getBuyIntentCallback) throws RemoteException {
    PurchaseRequest purchaseRequest = (PurchaseRequest) purchaseInfo.first;
    PurchaseErrorCallbacks callbacks = (PurchaseErrorCallbacks) purchaseInfo.second;
    String dynamicPriceToken = purchaseRequest.dynamicPriceToken;
    // Subscriptions with a dynamic price token are rejected here.
    if (dynamicPriceToken != null && dynamicPriceToken.length() != 0) {
      // The callbacks receive the fresh result before its failureHandler is called, so any handler
      // they install there is the one that gets the failure.
      BillingResult billingResult = new BillingResult();
      callbacks.invoke(billingResult);
      billingResult.failureHandler.invoke(new PurchaseFailure(4));
      return;
    }

    // target must be the MainActivity here; its package name is sent to the service as the buying
    // app.
    String packageName = ((MainActivity) target).getPackageName();
    String payload = purchaseRequest.payload;
    Bundle getBuyIntentResult =
        service.getBuyIntent(3, packageName, purchaseRequest.productId, "subs", payload);
    Bundle buyIntentBundle = null;
    if (getBuyIntentResult != null) {
      // Any response code other than 0 reports failure 5 and clears the reply, which skips the
      // launch block below.
      if (!ArgumentChecks.areEqual(getBuyIntentResult.get("RESPONSE_CODE"), 0)) {
        BillingResult errorResult = new BillingResult();
        callbacks.invoke(errorResult);
        errorResult.failureHandler.invoke(new PurchaseFailure(5));
        getBuyIntentResult = null;
      }
    } else {
      getBuyIntentResult = null;
    }

    if (getBuyIntentResult != null) {
      // BUY_INTENT is read here to choose between launching and the fallback callback, then read
      // again below to get the PendingIntent.
      if (getBuyIntentResult.getParcelable("BUY_INTENT") != null) {
        buyIntentBundle = getBuyIntentResult;
      } else {
        getBuyIntentCallback.invoke();
      }

      if (buyIntentBundle != null) {
        PendingIntent pendingIntent =
            (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT");
        if (pendingIntent != null) {
          IntentSender intentSender = pendingIntent.getIntentSender();
          // The sender is checked under the name "purchaseIntent.intentSender" before it reaches
          // the launcher.
          ArgumentChecks.checkNotNullValue("purchaseIntent.intentSender", intentSender);
          ((IntentLauncher) purchaseInfo.third).invoke(intentSender);
        }
      }
    }
  }

  /**
   * Same flow as launchPurchaseIntent, but through the V2 call. BUY_INTENT holds a plain Intent,
   * which goes to the launcher in purchaseInfo.fourth instead of an IntentSender going to
   * purchaseInfo.third.
   */
  public void launchPurchaseIntentV2(
      ValueHolder purchaseInfo, IInAppBillingService service, Function0 getBuyIntentCallback) throws RemoteException {
    PurchaseRequest purchaseRequest = (PurchaseRequest) purchaseInfo.first;
    PurchaseErrorCallbacks callbacks = (PurchaseErrorCallbacks) purchaseInfo.second;
    String dynamicPriceToken = purchaseRequest.dynamicPriceToken;
    if (dynamicPriceToken != null && dynamicPriceToken.length() != 0) {
      BillingResult billingResult = new BillingResult();
      callbacks.invoke(billingResult);
      billingResult.failureHandler.invoke(new PurchaseFailure(4));
      return;
    }

    String packageName = ((MainActivity) target).getPackageName();
    String payload = purchaseRequest.payload;
    Bundle buyIntentV2Result =
        service.getBuyIntentV2(3, packageName, purchaseRequest.productId, "subs", payload);
    Bundle buyIntentBundle = null;
    if (buyIntentV2Result != null) {
      if (!ArgumentChecks.areEqual(buyIntentV2Result.get("RESPONSE_CODE"), 0)) {
        BillingResult errorResult = new BillingResult();
        callbacks.invoke(errorResult);
        errorResult.failureHandler.invoke(new PurchaseFailure(5));
        buyIntentV2Result = null;
      }
    } else {
      buyIntentV2Result = null;
    }

    if (buyIntentV2Result != null) {
      if (buyIntentV2Result.getParcelable("BUY_INTENT") != null) {
        buyIntentBundle = buyIntentV2Result;
      } else {
        getBuyIntentCallback.invoke();
      }

      if (buyIntentBundle != null) {
        Intent intentForResult =
            (Intent) buyIntentBundle.getParcelable("BUY_INTENT");
        if (intentForResult != null) {
          ((IntentLauncher) purchaseInfo.fourth).invoke(intentForResult);
        }
      }
    }
  }

  /**
   * V3 flow, which does not reject a dynamic price token; it sends the token to the service in the
   * extra bundle under DYNAMIC_PRICE_TOKEN, and that entry may be null. Error reporting and the
   * Intent launch through purchaseInfo.fourth follow launchPurchaseIntentV2.
   */
  public void launchPurchaseIntentV3(
      ValueHolder purchaseInfo, IInAppBillingService service, Function0 getBuyIntentCallback) throws RemoteException {
    PurchaseRequest mPurchaseRequest = (PurchaseRequest) purchaseInfo.first;

    Bundle buyBundle = new Bundle();
    // No "subs" product type is passed here, as it is in the two older calls; this bundle is the
    // only extra the V3 call gets.
    buyBundle.putString("DYNAMIC_PRICE_TOKEN", mPurchaseRequest.dynamicPriceToken);

    String packageName = ((MainActivity) target).getPackageName();
    String payload = mPurchaseRequest.payload;
    Bundle buyIntentV3Result =
        service.getBuyIntentV3(3, packageName, mPurchaseRequest.productId, payload, buyBundle);
    Bundle intentWrapper = null;
    if (buyIntentV3Result != null) {
      if (!ArgumentChecks.areEqual(buyIntentV3Result.get("RESPONSE_CODE"), 0)) {
        BillingResult mResult = new BillingResult();
        ((PurchaseErrorCallbacks) purchaseInfo.second).invoke(mResult);
        mResult.failureHandler.invoke(new PurchaseFailure(5));
        buyIntentV3Result = null;
      }
    } else {
      buyIntentV3Result = null;
    }

    if (buyIntentV3Result != null) {
      if (buyIntentV3Result.getParcelable("BUY_INTENT") != null) {
        intentWrapper = buyIntentV3Result;
      } else {
        getBuyIntentCallback.invoke();
      }

      if (intentWrapper != null) {
        Intent intent = (Intent) intentWrapper.getParcelable("BUY_INTENT");
        if (intent != null) {
          ((IntentLauncher) purchaseInfo.fourth).invoke(intent);
        }
      }
    }
  }

  /**
   * Reads the asset capacitor.plugins.json, which must be a JSON array of objects each carrying
   * "classpath". An empty array gives an empty list. Read, parse and lookup errors become PluginLoadException.
   */
  public ArrayList<Class<? extends Plugin>> loadPluginClasses() throws PluginLoadException {
    JSONArray json;
    try {
      // The asset is opened through target as an AssetManager, and try-with-resources closes the
      // reader whether reading and parsing succeed or fail.
      try (BufferedReader reader = new BufferedReader(new InputStreamReader(((AssetManager) this.target).open("capacitor.plugins.json")))) {
        StringBuilder sb = new StringBuilder();
        while (true) {
          String line = reader.readLine();
          if (line != null) {
            // Lines are joined with no separator. JSON treats line breaks as whitespace and its
            // strings cannot hold raw line breaks, so the parsed array is unchanged.
            sb.append(line);
          } else {
            String jsonString = sb.toString();
            json = new JSONArray(jsonString);
            break;
          }
        }
      }
    } catch (IOException e) {
      throw new PluginLoadException("Could not load capacitor.plugins.json");
    } catch (JSONException e2) {
      throw new PluginLoadException("Could not parse capacitor.plugins.json as JSON");
    }

    // Classes are added in array order, so the list keeps the order in which the file names them.
    ArrayList<Class<? extends Plugin>> plugins = new ArrayList<>();
    try {
      int length = json.length();
      for (int i = 0; i < length; i++) {
        // An element that is not an object, or has no "classpath", throws JSONException, which is
        // reported below as a parse failure.
        JSONObject plugin = json.getJSONObject(i);
        String str = plugin.getString("classpath");
        // An unknown class name ends the whole load with its path in the message, so a partial
        // list is never returned.
        Class<?> c = Class.forName(str);
        // A class that is not a subclass of Plugin throws ClassCastException from asSubclass. That
        // exception is not mapped to PluginLoadException.
        plugins.add(c.asSubclass(Plugin.class));
      }
      return plugins;
    } catch (JSONException e3) {
      throw new PluginLoadException("Could not parse capacitor.plugins.json as JSON");
    } catch (ClassNotFoundException e4) {
      throw new PluginLoadException("Could not find class by class path: " + e4.getMessage());
    }
  }

  /**
   * target must be a FragmentHost; the call goes straight to its manager's dispatchUpdate.
   */
  public void stopPlugins() {
    ((FragmentHost) this.target).manager.dispatchUpdate();
  }

  /**
   * Keeps only "from" and keys starting with "google.c.a." in a copy of the target bundle. The
   * loop walks the original's key set while removing keys from the copy, so the set being iterated
   * never changes. For example, {from, google.c.a.e, gcm.n.title} gives {from, google.c.a.e}.
   */
  public Bundle filterGoogleBundle() {
    Bundle bundle = new Bundle((Bundle) this.target);
    for (String key : ((Bundle) this.target).keySet()) {
      if (!key.startsWith("google.c.a.") && !key.equals("from")) {
        bundle.remove(key);
      }
    }
    return bundle;
  }

  /**
   * Completes the future in target with a failure. The compare-and-set replaces the value only
   * while it is still null, so only the first completion wins, and complete runs just for that
   * one; a later call leaves the stored value alone.
   */
  public void setException(Exception exception) {
    AppWebChromeClient future = (AppWebChromeClient) this.target;
    FailureValue failure = new FailureValue(exception);
    if (AppWebViewClient.atomicHelper.casValue(future, null, failure)) {
      AppWebViewClient.complete(future);
    }
  }

  /**
   * Serves WebView requests from the app's "www" assets. target is a list of PathMatcher entries
   * tried in order, and the first matcher that accepts the URI and opens its asset gives the
   * response. Null means no matcher could serve the request.
   */
  public WebResourceResponse interceptRequest(Uri uri) {
    Iterator iterator = ((ArrayList) this.target).iterator();
    WebResourceResponse response;
    while (true) {
      boolean hasNext = iterator.hasNext();
      // Reset on each pass; it stays null when this matcher is skipped or its asset fails to open,
      // and the loop then tries the next matcher.
      response = null;
      if (!hasNext) {
        return response;
      }
      PathMatcher matcher = (PathMatcher) iterator.next();
      boolean isHttp = uri.getScheme().equals("http");
      String prefix = matcher.path;
      AssetHandler handler;
      if (isHttp && !matcher.httpAllowed || !uri.getScheme().equals("http") && !uri.getScheme().equals("https")
          || !uri.getAuthority().equals(matcher.authority) || !uri.getPath().startsWith(prefix)) {
        handler = null;
      } else {
        handler = matcher.handler;
      }
      if (handler == null) {
        continue;
      }
      // The first match of the prefix is cut from the path, so "/css/site.css" with prefix "/"
      // becomes "css/site.css" and is read as "www/css/site.css".
      String assetPath = uri.getPath().replaceFirst(prefix, "");
      SystemWebViewEngine engine = handler.engine;
      WebClient client = handler.client;
      try {
        PluginRegistry pluginRegistry = client.parentEngine.pluginRegistry;
        if (pluginRegistry != null) {
          ArrayList pathHandlers = new ArrayList<>();
          for (WebPlugin plugin : pluginRegistry.pluginMap.values()) {
            if (plugin != null) {
              plugin.getPathHandler();
            }
          }
          Iterator handlerIterator = pathHandlers.iterator();
          if (handlerIterator.hasNext()) {
            if (handlerIterator.next() == null) {
              throw null;
            }
            throw new ClassCastException();
          }
        }
        // A path equal to the prefix, such as "/" with prefix "/", leaves an empty asset path,
        // which is served as index.html.
        if (assetPath.isEmpty()) {
          assetPath = "index.html";
        }
        // The stream is handed to the response open, so the WebView reads the asset from it.
        InputStream stream = engine.webView.getContext().getAssets().open("www/" + assetPath, AssetManager.ACCESS_STREAMING);
        String mimeType = "text/html";
        String extension = MimeTypeMap.getFileExtensionFromUrl(assetPath);
        // getFileExtensionFromUrl gives "" (not null) for a path with no extension, and for a name
        // with characters it does not take, such as "vendors~main.js".
        if (extension != null) {
          // ".js" and ".mjs" give application/javascript and ".wasm" gives application/wasm,
          // whatever the type map says. An empty extension keeps text/html. Any other extension
          // takes the map's type, so "site.css" looks up "css".
          mimeType = !assetPath.endsWith(".js") && !assetPath.endsWith(".mjs")
              ? assetPath.endsWith(".wasm") ? "application/wasm"
                  : extension.isEmpty() ? mimeType : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
              : "application/javascript";
        }
        response = new WebResourceResponse(mimeType, null, stream);
      } catch (Exception e) {
        // Any failure here, a missing asset included, is logged and leaves response null, so the
        // next matcher still gets a try.
        e.printStackTrace();
        Log.e("SystemWebViewClient", e.getMessage());
      }
      if (response != null) {
        break;
      }
    }
    return response;
  }

  /**
   * Moves focus to a text target. A text-editor view, or any view in edit mode, takes focus
   * itself; otherwise the view already focused in its window is used, and failing that the root's
   * content view. The ViewTask is posted only when the chosen view has window focus.
   */
  public void requestKeyboard() {
    View view = (View) this.target;
    if (view == null) {
      return;
    }
    View focused;
    if (!view.isInEditMode() && !view.onCheckIsTextEditor()) {
      focused = view.getRootView().findFocus();
    } else {
      view.requestFocus();
      focused = view;
    }
    if (focused == null) {
      focused = view.getRootView().findViewById(android.R.id.content);
    }
    if (focused != null && focused.hasWindowFocus()) {
      focused.post(new ViewTask(0, focused));
    }
  }

  /**
   * Sets up a purchase on the communicator in target. Two launchers are registered under the same
   * key "payment_service_key" with contracts 2 and 3, both tied to one ConnectionAction, and they
   * are stored together in launchers before the PurchaseAction runs. A missing consumer, or a null
   * result from the action, sends a not-initialized IllegalStateException to the connection's
   * failure callback; the error is dropped when there is no connection.
   */
  public void initPurchaseFlow(final ResultRegistry registry, final PurchaseRequest purchaseRequest,
      final PurchaseErrorCallbacks callbacks) {
    ArgumentChecks.checkNotNullParameter("registry", registry);
    ConsumeCommunicator bootstrapper = (ConsumeCommunicator) this.target;
    ConnectionAction startConnection = new ConnectionAction(bootstrapper, callbacks, 0);
    IntentContract contract = new IntentContract(2);
    // The final argument, 0 here and 1 for the second launcher, is the only argument that differs
    // between the two function references.
    FunctionRef ciceroneLauncher = new FunctionRef(1, startConnection, Function1.class, "invoke", "invoke(Ljava/lang/Object;)Ljava/lang/Object;", 0);
    ResultLauncher launcher = registry.register("payment_service_key", contract, new FirebaseMessagingInstance(ciceroneLauncher));
    IntentContract contract2 = new IntentContract(3);
    FunctionRef ciceroneLauncher2 = new FunctionRef(1, startConnection, Function1.class, "invoke", "invoke(Ljava/lang/Object;)Ljava/lang/Object;", 1);
    ResultLauncher launcher2 = registry.register("payment_service_key", contract2, new FirebaseMessagingInstance(ciceroneLauncher2));
    bootstrapper.launchers = new Composite(launcher, 11, launcher2);
    Function1 bootstrapResult = new PurchaseAction(bootstrapper, purchaseRequest, callbacks);
    PurchaseConsumer consumer = bootstrapper.consumer;
    // The consumer's absence and a null return from the action lead to the same report.
    if (consumer == null || (Unit) bootstrapResult.invoke(consumer) == null) {
      BillingConnection controller = bootstrapper.connection;
      if (controller != null) {
        controller.failureCallback.invoke(
            new IllegalStateException(StringFormatter.concat("You called ", "purchase", " but communicator is not initialized yet")));
      }
    }
  }

  /**
   * target is an OverflowPresenter. Closing a submenu also closes its root menu, with false
   * passed; the event is then forwarded to the presenter's callback if it has one.
   */
  @Override
  public void onMenuClosed(MenuModel menu, boolean allMenusAreClosing) {
    if (menu instanceof SubMenuModel) {
      ((SubMenuModel) menu).parentMenu.getRootMenu().close(false);
    }
    PresenterCallback callback = ((OverflowPresenter) this.target).callback;
    if (callback != null) {
      callback.onMenuClosed(menu, allMenusAreClosing);
    }
  }

  /**
   * Returns false without asking the callback when the submenu is the presenter's own menu.
   * Otherwise the presenter's callback decides, and with no callback the answer is false.
   */
  @Override
  public boolean onSubMenuOpened(MenuModel subMenu) {
    OverflowPresenter presenter = (OverflowPresenter) this.target;
    MenuModel presenterMenu = presenter.menu;
    boolean opened = false;
    if (subMenu == presenterMenu) {
      return false;
    }
    PresenterCallback callback = presenter.callback;
    return callback != null ? callback.onSubMenuOpened(subMenu) : opened;
  }

  /**
   * Schedules a HoverTask 200 ms after the pointer enters an item, after first removing every
   * pending callback on the popup's handler so only the latest hover counts. A menu not in
   * showingMenus does nothing. The task gets the entry just after the hovered menu, or null for
   * the last one; with two entries, hovering in entry 0 passes entry 1 and hovering in entry 1
   * passes null.
   */
  @Override
  public void onHoverEnter(MenuModel menu, MenuItemModel item) {
    CascadingPopup popup = (CascadingPopup) this.target;
    Handler handler = popup.handler;
    ShownMenu noMenu = null;
    handler.removeCallbacksAndMessages(null);
    ArrayList showingMenus = popup.showingMenus;
    int size = showingMenus.size();
    int index = 0;
    while (true) {
      if (index >= size) {
        index = -1;
        break;
      }
      if (menu == ((ShownMenu) showingMenus.get(index)).menu) {
        break;
      }
      index++;
    }
    if (index == -1) {
      return;
    }
    index++;
    ShownMenu nextMenu = index < showingMenus.size() ? (ShownMenu) showingMenus.get(index) : noMenu;
    HoverTask task = new HoverTask(this, nextMenu, item, menu);
    long uptime = SystemClock.uptimeMillis() + 200L;
    // The menu is the token, which lets onHoverExit cancel exactly this menu's pending task.
    popup.handler.postAtTime(task, menu, uptime);
  }

  /**
   * Calls the factory in target and passes the returned object through BoundaryProxy.wrap with
   * WebViewProviderBoundaryInterface, casting the result to that interface.
   */
  @Override
  public WebViewProviderBoundaryInterface createWebView(WebView view) {
    return (WebViewProviderBoundaryInterface) BoundaryProxy.wrap(WebViewProviderBoundaryInterface.class,
        ((WebViewProviderFactoryBoundaryInterface) this.target).createWebView(view));
  }

  @Override
  public Object getResult() {
    return this;
  }

  /**
   * Refreshes every menu provider of the Toolbar in target unless its overflow menu is showing.
   * Iterating a CopyOnWriteArrayList walks a snapshot, so providers added or removed during the
   * loop do not break it.
   */
  @Override
  public void onModeChanged(MenuModel menu) {
    Toolbar toolbar = (Toolbar) this.target;
    OverflowPresenter presenter = toolbar.menuView.presenter;
    if (presenter == null || !presenter.isOverflowShowing()) {
      for (MenuProviderEntry entry : (CopyOnWriteArrayList<MenuProviderEntry>) toolbar.menuHost.menuProviders) {
        entry.provider.refresh();
      }
    }
  }

  /**
   * Always reports the selected item as unhandled.
   */
  @Override
  public boolean onItemSelected(MenuModel menu, MenuItem item) {
    return false;
  }

  /**
   * Builds the ContentInfo from the builder in target and wraps it for ContentPayload.
   */
  @Override
  public ContentPayload build() {
    return new ContentPayload(new FirebaseMessagingInstance(((ContentInfo.Builder) this.target).build()));
  }

  /**
   * Goes through the same factory as createWebView; statics are proxied like the web view, while
   * getSupportedFeatures returns the factory's array as it is.
   */
  @Override
  public StaticsBoundaryInterface getStatics() {
    return (StaticsBoundaryInterface) BoundaryProxy.wrap(StaticsBoundaryInterface.class,
        ((WebViewProviderFactoryBoundaryInterface) this.target).getStatics());
  }

  @Override
  public String[] getSupportedFeatures() {
    return ((WebViewProviderFactoryBoundaryInterface) this.target).getSupportedFeatures();
  }

  /**
   * Delivers an activity result to the fragment that started it. The last launched entry is taken
   * from the registry. With none, or when the store has no fragment for that entry's who value, a
   * warning is logged and the result is dropped. Otherwise the fragment gets the stored request
   * code, the result code and the data.
   */
  @Override
  public void onResult(Object o) {
    ActivityResultData resultData = (ActivityResultData) o;
    FragmentRegistry registry = (FragmentRegistry) this.target;
    LaunchedFragment launched = (LaunchedFragment) registry.launchedFragments.pollLast();
    if (launched == null) {
      Log.w("FragmentManager", "No Activities were started for result for " + this);
    } else {
      ValueHolder fragmentStore = registry.fragmentStore;
      String who = launched.who;
      FragmentNode fragment = fragmentStore.findByWho(who);
      if (fragment == null) {
        Log.w("FragmentManager", "Activity result delivered for unknown Fragment " + who);
      } else {
        int resultCode = resultData.resultCode;
        fragment.onActivityResult(launched.requestCode, resultCode, resultData.data);
      }
    }
  }

  /**
   * This method, onSelected and onProgress have empty bodies, so those events change nothing on
   * this holder.
   */
  @Override
  public void onStateChanged(int state) {}

  /**
   * setExtras, setLinkUri and setFlags each pass their value to ContentBuilders together with the
   * builder in target.
   */
  @Override
  public void setExtras(Bundle bundle) {
    ContentBuilders.setExtras((ContentInfo.Builder) this.target, bundle);
  }

  @Override
  public void onSelected(int position) {}

  @Override
  public void setLinkUri(Uri uri) {
    ContentBuilders.setLinkUri((ContentInfo.Builder) this.target, uri);
  }

  /**
   * Removes only callbacks posted with this menu as token, which cancels the task onHoverEnter
   * scheduled for it.
   */
  @Override
  public void onHoverExit(MenuModel menu, MenuItemModel item) {
    ((CascadingPopup) this.target).handler.removeCallbacksAndMessages(menu);
  }

  @Override
  public void onProgress(int position, float offset) {}

  /**
   * target is the string being matched. When the span text equals it, the state keeps its two low
   * bits, gets the bit worth 4 set and loses higher bits, and false is returned; other spans
   * return true. Example: state 9 becomes (9 & 3) | 4 = 5, and state 2 becomes 6.
   */
  @Override
  public boolean handleEmoji(CharSequence text, int start, int end, EmojiMetadata metadata) {
    if (TextUtils.equals(text.subSequence(start, end), (String) this.target)) {
      metadata.state = metadata.state & 3 | 4;
      return false;
    }
    return true;
  }

  @Override
  public void setFlags(int flags) {
    ContentBuilders.setFlags((ContentInfo.Builder) this.target, flags);
  }

  /**
   * Connects the billing layer and returns the connection. A new BillingConnection tied to
   * stopConnection is passed to callbacks first, then stored on the communicator. Binding the
   * service is tried first, and if it does not bind, a broadcast-based fallback is prepared.
   * Whichever consumer is chosen is stored as consumer, which initPurchaseFlow later runs its
   * purchase against.
   */
  public BillingConnection bindBillingService(final BillingCallbacks callbacks) throws PackageManager.NameNotFoundException, CertificateException {
    final ConsumeCommunicator consumeCommunicator = (ConsumeCommunicator) this.target;
    MethodReference reference = new MethodReference(0, consumeCommunicator, ConsumeCommunicator.class, "stopConnection", "stopConnection()V", 2);

    BillingConnection billingConnection = new BillingConnection(reference);
    callbacks.invoke(billingConnection);
    consumeCommunicator.connection = billingConnection;

    ServiceCommunicator bindBillingConsumer = new ServiceCommunicator(consumeCommunicator.activity, consumeCommunicator.selector, consumeCommunicator.workerThread, consumeCommunicator.config, consumeCommunicator.composite, consumeCommunicator.resultParser, consumeCommunicator.entityMapper, new MethodReference(0, consumeCommunicator, ConsumeCommunicator.class, "disconnect", "disconnect()V", 3));

    // Built up front as the fallback; it becomes the consumer whenever binding fails, even if it
    // never registers its listener.
    ReceiverCommunicator dep = new ReceiverCommunicator(consumeCommunicator.config, consumeCommunicator.composite);
    PurchaseConsumer result = dep;

    MainActivity context = consumeCommunicator.activity;
    BillingConnection controller = consumeCommunicator.connection;
    if (controller == null) {
      throw new IllegalArgumentException("Required value was null.");
    }
    // Weak references let the consumer reach the connection and activity without keeping them
    // alive.
    bindBillingConsumer.connectionRef = new WeakReference<>(controller);
    bindBillingConsumer.activityRef = new WeakReference<>(context);

    // Package and class name are both set, so the intent can only resolve to that one service
    // component.
    Intent intent = new Intent("ir.cafebazaar.pardakht.InAppBillingService.BIND");
    intent.setPackage("com.farsitel.bazaar");
    intent.setClassName("com.farsitel.bazaar", "com.farsitel.bazaar.inappbilling.service.InAppBillingService");
    Collection services = context.getPackageManager().queryIntentServices(intent, 0);
    // When no service matches the intent, failure 1 is reported and binding is skipped.
    int serviceMissing = services != null && !services.isEmpty() ? 0 : 1;
    PackageInfo packageInfo = null;
    if (serviceMissing != 0) {
      controller.failureCallback.invoke(new PurchaseFailure(1));
      intent = null;
    }

    boolean isResultNotNull;
    if (intent != null) {
      // A failed ByteArrayChecks.isStoreAvailable check also reports failure 1 and skips binding.
      if (!ByteArrayChecks.isStoreAvailable(context)) {
        controller.failureCallback.invoke(new PurchaseFailure(1));
        intent = null;
      }
      if (intent != null) {
        try {
          // A false return means the system did not bind. A SecurityException goes to the failure
          // callback and also counts as not bound.
          isResultNotNull = context.bindService(intent, bindBillingConsumer, 1);
        } catch (SecurityException e) {
          controller.failureCallback.invoke(e);
          isResultNotNull = false;
        }
      } else {
        isResultNotNull = false;
      }
    } else {
      isResultNotNull = false;
    }

    if (isResultNotNull) {
      result = bindBillingConsumer;
    } else {
      MainActivity context2 = consumeCommunicator.activity;
      BillingConnection controller2 = consumeCommunicator.connection;
      if (controller2 == null) {
        throw new IllegalArgumentException("Required value was null.");
      }
      dep.connectionRef = new WeakReference<>(controller2);
      dep.activityRef = new WeakReference<>(context2);

      // The fallback goes further only when the store check passes; otherwise nothing more is
      // reported here.
      if (ByteArrayChecks.isStoreAvailable(context2)) {
        try {
          packageInfo = context2.getPackageManager().getPackageInfo("com.farsitel.bazaar", 0);
        } catch (Exception ignored) {
        }

        long versionNumber;
        if (packageInfo != null) {
          // getLongVersionCode exists from API 28, and older releases use the int versionCode;
          // when the package info cannot be read, the version is 0.
          if (Build.VERSION.SDK_INT >= 28) {
            versionNumber = packageInfo.getLongVersionCode();
          } else {
            versionNumber = packageInfo.versionCode;
          }
        } else {
          versionNumber = 0L;
        }

        // A version above 801301 adds the listener to BillingReceiver.b while holding the lock on
        // BillingReceiver.a, then sends a billingSupport broadcast. A known lower version reports
        // failure 2, and version 0 reports nothing.
        if (versionNumber > 801301) {
          ReceiverListener purchaseOfSubListener = dep.listener = new ReceiverListener(dep);
          synchronized (BillingReceiver.a) {
            BillingReceiver.b.add(purchaseOfSubListener);
          }
          Intent supportIntent = dep.createIntent();
          supportIntent.setAction("com.farsitel.bazaar.billingSupport");
          dep.send(supportIntent);
        } else if (versionNumber > 0L) {
          controller2.failureCallback.invoke(new PurchaseFailure(2));
        }
      }
    }

    consumeCommunicator.consumer = result;

    // The returned connection is the one stored on the communicator at the start of this method.
    BillingConnection controller4 = consumeCommunicator.connection;
    if (controller4 == null) {
      throw new IllegalArgumentException("Required value was null.");
    }

    return controller4;
  }

  /**
   * Gets a view model from the provider in target, keyed by a name built from the class. A named
   * class uses its canonical name, so app.ui.HomeModel gives key
   * "androidx.lifecycle.ViewModelProvider.DefaultKey:app.ui.HomeModel". Names found in
   * primitiveNames are used as mapped, an array of a mapped primitive adds "Array", and other
   * arrays become "kotlin.Array". Local and anonymous classes get no name and are rejected.
   */
  public ViewModel getViewModel(Class modelClass) {
    ClassReference reference = ClassReferences.get(modelClass);
    Class javaClass = reference.jClass;
    boolean anonymousClass = javaClass.isAnonymousClass();
    String name = null;
    if (!anonymousClass && !javaClass.isLocalClass()) {
      boolean isArray = javaClass.isArray();
      HashMap primitiveNames = ClassReference.primitiveNames;
      if (isArray) {
        Class componentType = javaClass.getComponentType();
        if (componentType.isPrimitive()) {
          String primitiveName = (String) primitiveNames.get(componentType.getName());
          if (primitiveName != null) {
            name = primitiveName.concat("Array");
          }
        }
        if (name == null) {
          name = "kotlin.Array";
        }
      } else {
        name = (String) primitiveNames.get(javaClass.getName());
        if (name == null) {
          name = javaClass.getCanonicalName();
        }
      }
    }
    if (name == null) {
      throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
    }
    String key = "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(name);
    return ((ModelProvider) this.target).get(reference, key);
  }

  /**
   * True for "1" or "true" in any letter case; a missing value or any other text gives false.
   */
  public boolean getBooleanParam(String key) {
    String value = getStringParam(key);
    return "1".equals(value) || Boolean.parseBoolean(value);
  }

  /**
   * Example: "12" gives 12, "1.5" logs a warning and gives null, and a missing or empty value
   * gives null with no log.
   */
  public Integer getIntegerParam(String key) {
    String value = getStringParam(key);
    if (!TextUtils.isEmpty(value)) {
      try {
        return Integer.valueOf(Integer.parseInt(value));
      } catch (NumberFormatException unused) {
        Log.w("NotificationParams",
            "Couldn't parse value of " + stripGcmPrefix(key) + "(" + value + ") into an int");
        return null;
      }
    }
    return null;
  }

  /**
   * A missing value and malformed JSON both return null, so only the warning in the log tells them
   * apart.
   */
  public JSONArray getJsonArrayParam(String key) {
    String value = getStringParam(key);
    if (!TextUtils.isEmpty(value)) {
      try {
        return new JSONArray(value);
      } catch (JSONException e) {
        Log.w("NotificationParams", "Malformed JSON for key " + stripGcmPrefix(key) + ": " + value
            + ", falling back to default");
        return null;
      }
    }
    return null;
  }

  /**
   * packageName is the package used for resource lookup and key is the parameter key. A literal
   * value comes first. Otherwise key + "_loc_key" names a string resource, formatted with the array
   * under key + "_loc_args". A missing resource or a format mismatch gives null.
   */
  public String getLocalizedParam(Resources resources, String packageName, String key) {
    String value = getStringParam(key);
    if (!TextUtils.isEmpty(value)) {
      return value;
    }
    // The resource key is read through getStringParam too, so its "gcm.n." form also falls back to
    // "gcm.notification.".
    String resourceName = getStringParam(key + "_loc_key");
    if (TextUtils.isEmpty(resourceName)) {
      return null;
    }
    // getIdentifier returns 0 when the package has no string resource with that name.
    int identifier = resources.getIdentifier(resourceName, "string", packageName);
    if (identifier == 0) {
      Log.w("NotificationParams", stripGcmPrefix(key + "_loc_key") + " resource not found: " + key + " Default value will be used.");
      return null;
    }
    JSONArray jsonArrayParam = getJsonArrayParam(key + "_loc_args");
    String[] formatArgs = null;
    // optString turns each element into text, so [3, "x"] becomes {"3", "x"}.
    if (jsonArrayParam != null) {
      int length = jsonArrayParam.length();
      formatArgs = new String[length];
      for (int i = 0; i < length; i++) {
        formatArgs[i] = jsonArrayParam.optString(i);
      }
    }
    if (formatArgs == null) {
      return resources.getString(identifier);
    }
    try {
      // Example: resource "%1$s new items" with args ["3"] gives "3 new items"; with args [] the
      // missing argument throws and null is returned after a warning.
      return resources.getString(identifier, formatArgs);
    } catch (MissingFormatArgumentException e) {
      Log.w("NotificationParams", "Missing format argument for " + stripGcmPrefix(key) + ": " + Arrays.toString(formatArgs) + " Default value will be used.", e);
      return null;
    }
  }

  /**
   * Reads from the bundle in target. A "gcm.n." key absent from the bundle falls back to its
   * "gcm.notification." form when that one is present, so "gcm.n.title" may read
   * "gcm.notification.title". Other keys are read as given, and a missing key gives null.
   */
  public String getStringParam(String key) {
    Bundle bundle = (Bundle) this.target;
    if (!bundle.containsKey(key) && key.startsWith("gcm.n.") && bundle.containsKey(
        key.startsWith("gcm.n.") ? key.replace("gcm.n.", "gcm.notification.") :
            key)) {
      key = key.startsWith("gcm.n.") ? key.replace("gcm.n.", "gcm.notification.") : key;
    }
    return bundle.getString(key);
  }

  /**
   * target is a pending JavaScript dialog result; exactly one of confirm or cancel is called,
   * which settles the dialog.
   */
  public void handleJsConfirm(String str, boolean confirmed) {
    JsResult jsResult = (JsResult) this.target;
    if (confirmed) {
      jsResult.confirm();
    } else {
      jsResult.cancel();
    }
  }

  /**
   * Hides the soft keyboard for the window of the view in target; a null view does nothing.
   */
  public void hideKeyboard() {
    View view = (View) this.target;
    if (view != null) {
      ((InputMethodManager) view.getContext().getSystemService("input_method"))
          .hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
  }

  /**
   * Builds the communicator that bindBillingService and initPurchaseFlow cast target to. The
   * handler runs on the main looper. One ResultParser and EntityMapper pair is bundled into the
   * Composite with the config and handler, and a second pair is passed in directly.
   */
  public BridgeHolder(MainActivity context, PaymentConfig billingApis) {
    WorkerThread retryScheduler = new WorkerThread();
    MainThreadHandler handler = new MainThreadHandler(Looper.getMainLooper(), 0);
    final ResultParser showLoading = new ResultParser();
    final EntityMapper errorConsumer = new EntityMapper();
    final Composite definition = new Composite(errorConsumer, showLoading, billingApis, handler);
    ResultParser resultParser = new ResultParser();
    SelectorFunction selector = new SelectorFunction(11);
    EntityMapper entityMapper = new EntityMapper();
    this.target = new ConsumeCommunicator(context, billingApis, retryScheduler, definition, resultParser, entityMapper, selector, handler);
  }

  /**
   * Kind 23 makes an access-ordered LinkedHashMap, where each get moves its entry to the end of
   * the iteration order; any other kind makes an empty HashSet.
   */
  public BridgeHolder(int kind) {
    switch (kind) {
      case 23:
        this.target = new LinkedHashMap<>(0, 0.75F, true);
        return;
      default:
        this.target = new HashSet<>();
        return;
    }
  }

  /**
   * The store must be non-null; the ModelProvider built here with empty default extras is what
   * getViewModel reads from.
   */
  public BridgeHolder(ViewModelStore store, ViewModelProvider.Factory factory) {
    ArgumentChecks.checkNotNullParameter("store", store);
    EmptyExtras defaultExtras = EmptyExtras.INSTANCE;
    ArgumentChecks.checkNotNullParameter("defaultCreationExtras", defaultExtras);
    ModelProvider provider = new ModelProvider(store, factory, defaultExtras);
    this.target = provider;
  }

  /**
   * The getters read this copy, so keys added to or removed from the caller's bundle afterward are
   * not seen.
   */
  public BridgeHolder(Bundle bundle) {
    this.target = new Bundle(bundle);
  }

  /**
   * The text view is wrapped in a TextViewHelper held as target.
   */
  public BridgeHolder(TextView view) {
    this.target = new TextViewHelper(view);
  }

  /**
   * target becomes the content builder created from the clip data and source, which build,
   * setExtras, setLinkUri and setFlags use.
   */
  public BridgeHolder(ClipData data, int source) {
    this.target = ContentBuilders.create(data, source);
  }
}
