/*
 * Hosts the web app inside a bridge activity and adds the native parts around it: a drawn splash
 * screen, system bars that match the theme, push and payment links, and a JavaScript interface.
 * onCreate reads pending links and builds and animates the splash. It then wires the WebView
 * clients, the billing bridge and the interface exposed as window.Android, and posts any pending
 * push path to the page. dismissSplash later fades the splash once its minimum time has passed.
 * Interface methods run on a WebView background thread, so those that touch views first move to
 * the UI thread. Delayed callbacks check the splash and banner fields by identity so they act only
 * on the view that is still current.
 */
package ir.dorvavan.app

import push.ChatPushReceiver

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.BlurMaskFilter
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.util.Base64
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.FileProvider

import com.getcapacitor.BridgeActivity

import com.google.firebase.messaging.FirebaseMessaging

import java.io.File
import java.util.UUID

import org.json.JSONObject

class MainActivity : BridgeActivity() {

    /**
     * Current splash root. Delayed splash callbacks compare against it by identity, and
     * removeSplashView or onDestroy set it to null so later callbacks do nothing.
     */
    @JvmField var splashLayout: FrameLayout? = null
    /**
     * Elapsed-realtime stamp taken when the splash is attached; dismissSplash subtracts it from
     * the current time to decide how long to keep the splash.
     */
    var splashStartTime: Long = 0L
    /**
     * Minimum time the splash stays up, in milliseconds; with the 220 ms fade it lasts at least
     * 2820 ms in total.
     */
    val splashDelayMs = 2600L

    /**
     * Path from a push intent waiting to be handed to the page; dispatchPendingHref clears it
     * before posting, so each path is sent once.
     */
    @JvmField var pendingPushHref: String? = null
    /**
     * Payment return URL built from an intent; onNewIntent loads it into the WebView and then
     * clears it.
     */
    @JvmField var pendingPaymentUrl: String? = null

    /**
     * Chat banner currently on screen; dismissBanner acts only when it is passed this exact
     * layout.
     */
    @JvmField var banner: LinearLayout? = null
    var bannerVisible = false
    var bannerAnimating = false

    /* ── Fullscreen video state ── */
    var videoView: View? = null
    /**
     * Callback handed over with a native fullscreen view; exitVideoView calls it once and then
     * clears it.
     */
    var videoViewCallback: WebChromeClient.CustomViewCallback? = null
    var originalSystemUiVisibility: Int = 0
    /**
     * Flags saved when the page opens its own video viewer. They are kept apart from
     * originalSystemUiVisibility so the page viewer and a native fullscreen video each restore
     * their own state.
     */
    var videoSavedUiVisibility: Int = 0
    /**
     * True while the page reports its viewer open; it also decides between sensor and portrait
     * orientation when a native video closes.
     */
    var videoViewerOpen: Boolean = false
    /**
     * Assigned in onCreate; onDestroy checks isInitialized before touching it.
     */
    lateinit var billing: BazaarBillingBridge

    /** Set by WebClient while the current page's main frame failed; one retry per failure run. */
    @JvmField var mainFrameError = false
    /**
     * Marks that the single retry for the current failure run has already been used.
     */
    @JvmField var retryAttempted = false

    /** Broadcast receiver for chat push notifications, registered in onStart and
     *  unregistered in onStop. */
    val chatPushReceiver = ChatPushReceiver(3, this)
    /**
     * Tracks registration so onStart never registers the receiver twice and onStop never
     * unregisters one that is not registered, which the platform rejects with an exception.
     */
    var receiverRegistered = false

    /**
     * Reads pending links first, then lays the splash over the bridge content and configures the
     * WebView. The order matters because the final post dispatches the push path read at the
     * start.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pendingPushHref = getPushHref(intent)
        pendingPaymentUrl = buildPaymentUrl(intent)

        // The runtime request is made only on API 33 and later, where posting notifications needs
        // a grant. The result is not awaited, so the rest of onCreate runs either way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(
                    arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                    REQUEST_POST_NOTIFICATIONS
                )
            }
        }

        val density = resources.displayMetrics.density
        val prefs = getSharedPreferences(SYSTEM_BARS_PREFS, Context.MODE_PRIVATE)
        // A theme saved by setSystemBars wins, so a dark system with a saved light choice still
        // gets the light splash. Only when nothing is saved does the system night mode decide.
        val isDark = if (prefs.contains(KEY_DARK_THEME)) {
            prefs.getBoolean(KEY_DARK_THEME, false)
        } else {
            (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
                Configuration.UI_MODE_NIGHT_YES
        }
        val splashBackground = if (isDark) Color.rgb(34, 29, 16) else Color.rgb(248, 248, 246)
        val splashText = if (isDark) Color.rgb(214, 204, 174) else Color.rgb(137, 127, 97)

        // The bars and window background take the splash color so no differently colored strip
        // shows around the overlay.
        window.statusBarColor = splashBackground
        window.navigationBarColor = splashBackground
        window.decorView.setBackgroundColor(splashBackground)
        val flags = window.decorView.systemUiVisibility
        // For dark colors the light-bar flags are cleared so bar icons draw light; for light
        // colors they are set so icons draw dark. All other flag bits are kept.
        val adjusted = if (isDark) {
            flags and
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv() and
                View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
        } else {
            flags or
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or
                View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        }
        window.decorView.systemUiVisibility = adjusted

        // Clickable and focusable so touches and focus do not reach the WebView beneath while the
        // splash covers it.
        val splash = FrameLayout(this).apply {
            setBackgroundColor(splashBackground)
            isClickable = true
            isFocusable = true
        }

        val blob = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            // Pixel sizes are dp values times density, truncated; at density 2.75 the 16 dp
            // padding is 44 px and the 200 dp logo is 550 px.
            setPadding((16 * density).toInt(), 0, (16 * density).toInt(), 0)
        }
        splash.addView(blob, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT,
            Gravity.CENTER
        ))

        val logo = ImageView(this).apply {
            setImageResource(2131165292)
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            alpha = 0f
            scaleX = 0.86f
            scaleY = 0.86f
        }
        blob.addView(logo, LinearLayout.LayoutParams(
            (200 * density).toInt(),
            (200 * density).toInt()
        ))

        val title = TextView(this).apply {
            text = "لومورا"
            textSize = 30f
            setTextColor(splashText)
            gravity = Gravity.CENTER
            setPadding((20 * density).toInt(), (12 * density).toInt(), (20 * density).toInt(), (4 * density).toInt())
            typeface = Typeface.DEFAULT_BOLD
            alpha = 0f
            translationY = (16 * density).toInt().toFloat()
            scaleX = 0.96f
            scaleY = 0.96f
        }
        blob.addView(title)

        val slogan = TextView(this).apply {
            text = "جایی که ایده متولد میشود ..."
            textSize = 14.5f
            setTextColor(splashText)
            gravity = Gravity.CENTER
            setPadding((8 * density).toInt(), (12 * density).toInt(), (8 * density).toInt(), (6 * density).toInt())
            typeface = Typeface.DEFAULT_BOLD
            maxLines = 1
            setSingleLine(true)
            // Single line with no ellipsis, so an over-long slogan is cut off rather than ending
            // in dots; the RTL direction lays it out right to left.
            ellipsize = null
            setIncludeFontPadding(true)
            textDirection = View.TEXT_DIRECTION_RTL
            alpha = 0f
            translationY = (12 * density).toInt().toFloat()
            scaleX = 0.98f
            scaleY = 0.98f
        }
        blob.addView(slogan, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ))

        // The loader is a 128 by 2 dp track holding a 52 dp thumb. The track grows in from 35
        // percent width and the thumb sweeps across it over and over.
        val loaderTrack = FrameLayout(this).apply {
            alpha = 0f
            scaleX = 0.35f
            background = GradientDrawable().apply {
                setColor(Color.argb(28, 236, 182, 19))
                cornerRadius = (2 * density).toInt().toFloat()
            }
        }
        val loaderThumb = View(this).apply {
            background = GradientDrawable().apply {
                setColor(Color.rgb(236, 182, 19))
                cornerRadius = (2 * density).toInt().toFloat()
            }
        }
        loaderTrack.addView(loaderThumb, FrameLayout.LayoutParams(
            (52 * density).toInt(),
            (2 * density).toInt()
        ))
        blob.addView(loaderTrack, LinearLayout.LayoutParams(
            (128 * density).toInt(),
            (2 * density).toInt()
        ).apply {
            topMargin = (48 * density).toInt()
        })

        // addContentView places the splash over the content view the bridge already set instead of
        // replacing it.
        addContentView(splash, ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ))
        splashLayout = splash
        splashStartTime = SystemClock.elapsedRealtime()

        // Timeline from attach: logo 0 to 650 ms; title 280 to 780 ms while its blur falls from 8
        // dp to near zero; slogan 620 to 980 ms; loader track 1080 to 1500 ms; thumb sweep from
        // 1220 ms, repeating every 1150 ms.
        logo.animate()
            .alpha(1f)
            .scaleX(1f)
            .scaleY(1f)
            .setDuration(650)
            .setInterpolator(OvershootInterpolator(0.75f))
            .start()

        // The text blur is a mask filter drawn through a software layer; the layer is switched
        // back to none when the blur animation ends.
        title.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        title.paint.maskFilter = BlurMaskFilter((8 * density).toInt().toFloat(), BlurMaskFilter.Blur.NORMAL)

        title.animate()
            .alpha(1f)
            .translationY(0f)
            .scaleX(1f)
            .scaleY(1f)
            .setStartDelay(280)
            .setDuration(500)
            .setInterpolator(DecelerateInterpolator(1.8f))
            .start()

        // Each frame builds a new mask filter with the current radius and invalidates the title.
        // The radius ends at 0.1 rather than 0, so it stays positive.
        ValueAnimator.ofFloat((8 * density).toInt().toFloat(), 0.1f).apply {
            startDelay = 280
            duration = 500
            interpolator = DecelerateInterpolator(1.8f)
            addUpdateListener { animator ->
                title.paint.maskFilter = BlurMaskFilter(
                    animator.animatedValue as Float,
                    BlurMaskFilter.Blur.NORMAL
                )
                title.invalidate()
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    title.setLayerType(View.LAYER_TYPE_NONE, null)
                }
            })
            start()
        }

        slogan.animate()
            .alpha(0.9f)
            .translationY(0f)
            .scaleX(1f)
            .scaleY(1f)
            .setStartDelay(620)
            .setDuration(360)
            .setInterpolator(DecelerateInterpolator(1.6f))
            .start()

        // Sets the slogan's final alpha after its animation window, but only while this splash is
        // still the current one.
        splash.postDelayed({
            if (splashLayout === splash) {
                slogan.alpha = 0.9f
            }
        }, 1050)

        loaderTrack.animate()
            .alpha(1f)
            .scaleX(1f)
            .setStartDelay(1080)
            .setDuration(420)
            .setInterpolator(DecelerateInterpolator())
            .start()

        // The thumb moves from one thumb width left of the track start to the track's right edge,
        // so it enters and leaves completely. It never stops on its own.
        ObjectAnimator.ofFloat(
            loaderThumb,
            View.TRANSLATION_X,
            -(52 * density).toInt().toFloat(),
            (128 * density).toInt().toFloat()
        ).apply {
            startDelay = 1220
            duration = 1150
            repeatCount = ValueAnimator.INFINITE
            interpolator = AccelerateDecelerateInterpolator()
            start()
        }

        val webView = bridge.webView
        // Cookies, third-party ones for this WebView included, are accepted and flushed so the
        // page session persists; onPause and onStop flush again.
        val cm = CookieManager.getInstance()
        cm.setAcceptCookie(true)
        cm.setAcceptThirdPartyCookies(webView, true)
        cm.flush()

        webView.webViewClient = WebClient(this, bridge)

        webView.webChromeClient = CustomWebChromeClient(this, webView, bridge)

        // Created before the JavaScript interface is added, so billing is assigned before the page
        // can call it.
        billing = BazaarBillingBridge(this, webView)

        // Expose the native interface to the web app as window.Android
        webView.addJavascriptInterface(AndroidInterface(webView), "Android")

        // Saves the push token and hands it to the page once the token task completes.
        FirebaseMessaging.getInstance().token.addOnCompleteListener(MainCallback(this, 0, webView))

        // Posted so it runs after setup finishes; dispatchPendingHref posts once more before
        // evaluating its script.
        webView.post { dispatchPendingHref(webView) }
    }

    /**
     * Page script calls these methods on a WebView background thread, not the UI thread. Methods
     * that touch the window, views or other activities move to the UI thread first.
     */
    inner class AndroidInterface(private val webView: WebView) {
        @JavascriptInterface
        fun getFcmToken() {
            // Returns nothing here; the token reaches the page later through the script calls made
            // in fetchFcmToken.
            this@MainActivity.fetchFcmToken(webView)
        }

        @JavascriptInterface
        fun setVideoViewerOpen(isOpen: Boolean) {
            runOnUiThread {
                // Flags are saved only on a change from closed to open, so repeated open calls do
                // not overwrite the saved state with immersive flags.
                if (isOpen && !this@MainActivity.videoViewerOpen) {
                    this@MainActivity.videoSavedUiVisibility = window.decorView.systemUiVisibility
                    window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                            View.SYSTEM_UI_FLAG_FULLSCREEN or
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                } else if (!isOpen && this@MainActivity.videoViewerOpen) {
                    // Only restore if a native fullscreen video is not currently shown
                    if (this@MainActivity.videoView == null) {
                        window.decorView.systemUiVisibility = this@MainActivity.videoSavedUiVisibility
                    }
                }
                this@MainActivity.videoViewerOpen = isOpen
                // Orientation follows the new state: sensor while open, portrait otherwise.
                requestedOrientation = if (isOpen) {
                    android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR
                } else {
                    android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
            }
        }

        @JavascriptInterface
        fun setSystemBars(dark: Boolean) {
            // Saved before the UI update so the next onCreate draws the splash in the chosen
            // theme.
            getSharedPreferences(
                SYSTEM_BARS_PREFS,
                Context.MODE_PRIVATE
            ).edit().putBoolean(KEY_DARK_THEME, dark).apply()

            runOnUiThread {
                // These are the same two colors the splash uses in onCreate; the WebView
                // background is set too so it matches while the page draws.
                val background = if (dark) Color.rgb(34, 29, 16) else Color.rgb(248, 248, 246)
                window.statusBarColor = background
                window.navigationBarColor = background
                window.decorView.setBackgroundColor(background)
                webView.setBackgroundColor(background)

                val flags = window.decorView.systemUiVisibility
                window.decorView.systemUiVisibility = if (dark) {
                    flags and
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv() and
                        View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
                } else {
                    flags or
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or
                        View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                }
            }
        }

        @JavascriptInterface
        fun getMarket(): String {
            // Returns the same fixed market name on every call.
            return billing.let { "bazaar" }
        }

        @JavascriptInterface
        fun initializeBilling(publicKey: String) {
            val billingBridge = billing
            // A blank key never reaches the bridge; the page gets a purchaseFailed event with an
            // empty token instead.
            if (publicKey.isBlank()) {
                BazaarBillingBridge.sendEvent(billingBridge, "purchaseFailed", "Bazaar public key is missing", "")
            } else {
                billingBridge.licenseKey = publicKey
                // licenseKey is set before connect is queued, so connect sees the new key.
                billingBridge.activity.runOnUiThread { billingBridge.connect() }
            }
        }

        @JavascriptInterface
        fun purchase(sku: String, payload: String?) {
            val billingBridge = billing
            billingBridge.activity.runOnUiThread { billingBridge.purchase(sku, payload) }
        }

        @JavascriptInterface
        fun consume(token: String) {
            val billingBridge = billing
            // Three outcomes. With no client yet, the page gets consumeFailed "not initialized". A
            // client without a consumer reports the state error to the connection's failure
            // callback and then sends consumeFailed "not connected". Otherwise the consumer
            // consumes the token and reports through PurchaseErrorCallbacks built with that token.
            val payment = billingBridge.billingClient
            if (payment != null) {
                val callback = PurchaseErrorCallbacks(billingBridge, token, 2)
                val communicator = payment.target as connection.ConsumeCommunicator
                val consumer = communicator.consumer
                if (consumer != null) {
                    consumer.consume(token, callback)
                } else {
                    val connection = communicator.connection
                    if (connection != null) {
                        (connection.failureCallback as Function1<Any?, Any?>).invoke(
                            IllegalStateException("You called consume but communicator is not initialized yet")
                        )
                    }
                    // That handler answers no consume, so the page gets consumeFailed with the token.
                    BazaarBillingBridge.sendEvent(billingBridge, "consumeFailed", "Bazaar billing is not connected", token)
                }
            } else {
                BazaarBillingBridge.sendEvent(billingBridge, "consumeFailed", "Bazaar billing is not initialized", token)
            }
        }

        @JavascriptInterface
        fun restoreSubscriptions() {
            val billingBridge = billing
            // Queued on the UI thread. Only the second argument differs from
            // restoreInAppPurchases: 1 here, 2 there.
            billingBridge.activity.runOnUiThread(PurchaseRestoreTask(billingBridge, 1))
        }

        @JavascriptInterface
        fun restoreInAppPurchases() {
            val billingBridge = billing
            billingBridge.activity.runOnUiThread(PurchaseRestoreTask(billingBridge, 2))
        }

        @JavascriptInterface
        fun openMarketUpdate() {
            // The listing URL is a fixed store prefix followed by this package name.
            val marketUrl = billing.let { "https://cafebazaar.ir/app/" + packageName }
            runOnUiThread {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl))
                // Tries the store app's package first; if that app is not installed, the same URL
                // opens in any handler.
                intent.setPackage("com.farsitel.bazaar")
                try {
                    startActivity(intent)
                } catch (_: ActivityNotFoundException) {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)))
                }
            }
        }

        @JavascriptInterface
        fun getAppVersionName(): String {
            // Returns an empty string when the package has no version name.
            return packageManager.getPackageInfo(packageName, 0).versionName ?: ""
        }

        @JavascriptInterface
        fun getAppVersionCode(): Int {
            val packageInfo = packageManager.getPackageInfo(packageName, 0)

            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // On API 28 and later the long code is cut to its low 32 bits, so any major part
                // is dropped; older versions read the int field.
                packageInfo.longVersionCode.toInt()
            } else {
                @Suppress("DEPRECATION")
                packageInfo.versionCode
            }
        }

        @JavascriptInterface
        fun openSupport() {
            runOnUiThread {
                this@MainActivity.openSupportChat()
            }
        }

        @JavascriptInterface
        fun shareTextToApp(appKey: String, text: String) {
            // Unknown keys map to no packages, so the loop is skipped and the chooser opens
            // directly.
            val packageNames = when (appKey) {
                "rubika" -> listOf("app.rbmain.a", "ir.resaneh1.iptv")
                "eitaa" -> listOf("ir.eitaa.messenger")
                "bale" -> listOf("ir.nasim")
                else -> emptyList()
            }
            // The text is capped at 10,000 characters before any intent carries it.
            val message = text.take(10_000)

            runOnUiThread {
                for (packageName in packageNames) {
                    val directIntent = Intent(Intent.ACTION_SEND).apply {
                        type = "text/plain"
                        setPackage(packageName)
                        putExtra(Intent.EXTRA_TEXT, message)
                    }
                    try {
                        startActivity(directIntent)
                        // The first package that accepts the intent ends the task, so the chooser
                        // appears only when none of them is installed.
                        return@runOnUiThread
                    } catch (_: ActivityNotFoundException) {
                        // Try next known package of the same messenger, then fall back to the chooser.
                    }
                }

                startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_TEXT, message)
                }, "اشتراک\u200cگذاری با"))
            }
        }

        @JavascriptInterface
        fun shareImageToInstagram(dataUrl: String): Boolean {
            // Two checks come before decoding: the data URL must carry a png or jpeg base64 prefix
            // and be at most 8,000,000 characters. Anything else returns false without touching
            // disk.
            val isPng = dataUrl.startsWith("data:image/png;base64,")
            val isJpeg = dataUrl.startsWith("data:image/jpeg;base64,")
            if ((!isPng && !isJpeg) || dataUrl.length > 8_000_000) return false

            return try {
                val encoded = dataUrl.substringAfter(',')
                // Malformed base64 throws, and the outer catch turns that into false.
                val bytes = Base64.decode(encoded, Base64.DEFAULT)
                // The decoded bytes must also match the claimed type: the first eight against the
                // fixed png table, or the first three against the jpeg start bytes. A short or
                // mismatched payload returns false.
                val isValid = (isPng && bytes.size >= 8 && bytes.copyOfRange(0, 8).contentEquals(
                    byteArrayOf(
                        0x89.toByte(), 0x50, 0x4E, 0x47,
                        0x0D, 0x0A, 0x1A, 0x0A
                    )
                )) || (isJpeg && bytes.size >= 3 &&
                        bytes[0] == 0xFF.toByte() &&
                        bytes[1] == 0xD8.toByte() &&
                        bytes[2] == 0xFF.toByte())
                if (!isValid) return false

                val mimeType = if (isJpeg) "image/jpeg" else "image/png"
                val extension = if (isJpeg) ".jpg" else ".png"
                // Before writing, files with the prefix that are older than 24 hours (86,400,000
                // ms) are deleted from the cache folder so old cards do not pile up. A failed
                // delete is ignored.
                val imageDir = File(cacheDir, "share-cards").apply { mkdirs() }
                imageDir.listFiles()
                    ?.filter {
                        it.isFile &&
                            it.name.startsWith("dorvavan-") &&
                            it.lastModified() < System.currentTimeMillis() - 24 * 60 * 60 * 1000
                    }
                    ?.forEach { it.delete() }
                // The random UUID name means concurrent shares never overwrite each other's file.
                val file = File(imageDir, "dorvavan-${UUID.randomUUID()}$extension")
                file.outputStream().use { it.write(bytes) }
                // The authority must match the provider declared for the app. If it does not,
                // getUriForFile throws and the method returns false.
                val uri = FileProvider.getUriForFile(
                    this@MainActivity,
                    "$packageName.fileprovider",
                    file
                )

                // The share runs later on the UI thread, so true means only that the file was
                // written and the share queued. A failure there shows a toast and leaves the
                // result unchanged.
                runOnUiThread {
                    try {
                        val intent = Intent(Intent.ACTION_SEND).apply {
                            type = mimeType
                            putExtra(Intent.EXTRA_STREAM, uri)
                            clipData = ClipData.newRawUri("Lumora", uri)
                            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        }
                        val instagramIntent = Intent(intent).setPackage("com.instagram.android")
                        // For a direct launch, the target package gets an explicit grant as well
                        // as the intent flag. When that package is missing, the chooser path
                        // relies on the flag and clip data alone.
                        if (instagramIntent.resolveActivity(packageManager) != null) {
                            grantUriPermission(
                                "com.instagram.android",
                                uri,
                                Intent.FLAG_GRANT_READ_URI_PERMISSION
                            )
                            startActivity(instagramIntent)
                        } else {
                            startActivity(Intent.createChooser(intent, "اشتراک کارت الهام"))
                        }
                    } catch (_: Exception) {
                        Toast.makeText(
                            this@MainActivity,
                            "ارسال کارت انجام نشد.",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
                true
            } catch (_: Exception) {
                false
            }
        }
    }

    /**
     * Opens the support channel in the messenger app first; if that app is missing, a web link
     * opens in any handler.
     */
    fun openSupportChat() {
        val baleIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://ble.ir/lumora"))
        baleIntent.setPackage("ir.nasim")
        try {
            startActivity(baleIntent)
        } catch (_: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/lumoraApp")))
        }
    }

    /**
     * Sends the pending push path to the page once. It sets a global for scripts that load later
     * and fires a dorvavan:push-href event for listeners already running.
     */
    fun dispatchPendingHref(webView: WebView?) {
        val href = pendingPushHref ?: return
        pendingPushHref = null
        // JSONObject.quote yields an escaped, double-quoted string literal, so the path cannot
        // break out of the script. For /chat/5 the script gets a literal that JavaScript reads
        // back as /chat/5.
        val encoded = JSONObject.quote(href)
        webView?.post {
            webView.evaluateJavascript(
                "window.__DORVAVAN_PUSH_HREF__ = $encoded;" +
                    "window.dispatchEvent(new CustomEvent('dorvavan:push-href', { detail: { href: $encoded } }));",
                null
            )
        }
    }

    override fun onStart() {
        super.onStart()
        if (!receiverRegistered) {
            val filter = IntentFilter("ir.dorvavan.app.CHAT_PUSH")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // On API 33 and later the receiver is not exported, so only the app itself and the
                // system can deliver the chat broadcast.
                registerReceiver(chatPushReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                @Suppress("UnspecifiedRegisterReceiverFlag")
                registerReceiver(chatPushReceiver, filter)
            }
            receiverRegistered = true
        }
    }

    override fun onStop() {
        // Flushing in onPause and onStop writes cookies to storage before a background process can
        // be killed.
        CookieManager.getInstance().flush()
        if (receiverRegistered) {
            unregisterReceiver(chatPushReceiver)
            receiverRegistered = false
        }
        super.onStop()
    }

    override fun onPause() {
        CookieManager.getInstance().flush()
        super.onPause()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later getIntent calls return this intent rather than the launch intent.
        setIntent(intent)
        // Both values are replaced, so a new intent with no push path or payment link clears the
        // old ones.
        pendingPushHref = getPushHref(intent)
        pendingPaymentUrl = buildPaymentUrl(intent)
        dispatchPendingHref(bridge.webView)
        val webView = bridge.webView
        // A payment return replaces the current page with the built URL, loaded through a post to
        // the WebView.
        val url = pendingPaymentUrl
        if (url != null) {
            pendingPaymentUrl = null
            webView?.post {
                webView.loadUrl(url)
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    /** Hands the FCM token, or a failure, to the web app. */
    fun fetchFcmToken(webView: WebView?) {
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            val token = if (task.isSuccessful) task.result else null
            // The token is placed inside a single-quoted JavaScript literal. A token containing a
            // quote, a backslash or a line break is therefore replaced with an empty string and
            // takes the failure call instead.
            val safeToken = if (token?.contains("'") == true ||
                token?.contains("\"") == true ||
                token?.contains("\\") == true ||
                token?.contains("\n") == true ||
                token?.contains("\r") == true
            ) {
                ""
            } else {
                token
            }
            // A failed task gives null, which also takes the failure call.
            val js = if (safeToken.isNullOrEmpty()) {
                "window.__DORVAVAN_FCM_GET_FAIL__();"
            } else {
                "window.__DORVAVAN_FCM_TOKEN__('${safeToken}');"
            }
            webView?.post {
                webView.evaluateJavascript(js, null)
            }
        }
    }

    /**
     * Drops the splash and banner references, then disconnects billing and resets the bridge
     * fields so later callbacks find no client and no pending purchase.
     */
    override fun onDestroy() {
        splashLayout = null
        banner?.let { bannerView ->
            (bannerView.parent as? ViewGroup)?.removeView(bannerView)
        }
        banner = null
        // isInitialized guards the lateinit read, which would throw if onCreate never reached the
        // assignment.
        if (::billing.isInitialized) {
            val billingBridge = billing
            val connection = billingBridge.queryDisposable
            if (connection != null) {
                connection.disconnect.invoke()
            }
            billingBridge.queryDisposable = null
            billingBridge.billingClient = null
            billingBridge.connected = false
            billingBridge.connecting = false
            billingBridge.pendingSku = null
            billingBridge.purchasing = false
            billingBridge.licenseKey = null
        }
        super.onDestroy()
    }

    /** Fades out the splash once it has been shown for at least [splashDelayMs]. */
    fun dismissSplash() {
        val sp = splashLayout ?: return
        // Example: if the page is ready 1000 ms after attach, remaining is 1600, so the 220 ms
        // fade starts 1600 ms later. At 3000 ms remaining is negative and the fade starts at once.
        // With no splash the method returns quietly.
        val elapsed = SystemClock.elapsedRealtime() - splashStartTime
        val remaining = splashDelayMs - elapsed
        if (remaining > 0) {
            sp.postDelayed(
                { sp.animate().alpha(0f).setDuration(220).withEndAction { removeSplashView() }.start() },
                remaining
            )
        } else {
            sp.animate().alpha(0f).setDuration(220).withEndAction { removeSplashView() }.start()
        }
    }

    /**
     * Detaches the splash and clears the field; a second call finds null and does nothing.
     */
    private fun removeSplashView() {
        val sp = splashLayout ?: return
        (sp.parent as? ViewGroup)?.removeView(sp)
        splashLayout = null
    }

    /**
     * Back closes a native fullscreen video first; only when none is shown does it fall through to
     * the default handling.
     */
    override fun onBackPressed() {
        if (videoView != null) {
            val webView = bridge.webView
            exitVideoView(webView)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Undoes native fullscreen in order: removes the video view from the decor, shows the WebView,
     * restores the saved flags and orientation, then tells the chrome client the view is hidden.
     */
    fun exitVideoView(webView: WebView) {
        val vv = videoView ?: return
        val decorView = window.decorView as ViewGroup
        decorView.removeView(vv)
        videoView = null
        // Show the WebView again
        webView.visibility = View.VISIBLE
        // Restore original UI visibility
        window.decorView.systemUiVisibility = originalSystemUiVisibility
        // Restore orientation
        requestedOrientation = if (videoViewerOpen) {
            // Orientation goes back to sensor if the page's own viewer is still open, and to
            // portrait otherwise.
            android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR
        } else {
            android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // Tell the WebChromeClient that the custom view is hidden
        videoViewCallback?.onCustomViewHidden()
        videoViewCallback = null
    }

    companion object {
        private const val REQUEST_POST_NOTIFICATIONS = 1201
        private const val SYSTEM_BARS_PREFS = "dorvavan_appearance"
        private const val KEY_DARK_THEME = "dark_theme"
        const val defaultIndex = 0

        @JvmStatic
        fun getPushHref(intent: Intent?): String? {
            // push_href takes precedence over href.
            val href = intent?.getStringExtra("push_href") ?: intent?.getStringExtra("href")
            return if (href != null && href.startsWith("/") && !href.startsWith("//")) href else null
        }

        @JvmStatic
        fun buildPaymentUrl(intent: Intent?): String? {
            val data = intent?.data ?: return null
            if (data.scheme != "dorvavan" || data.host != "payment") return null

            val status = data.getQueryParameter("payment") ?: "error"
            val authority = data.getQueryParameter("Authority")
            val purchase = data.getQueryParameter("purchase")
            val path = when (purchase) {
                "premium", "boost" -> "/profile"
                else -> "/wallet"
            }
            return Uri.Builder()
                .scheme("https")
                .authority("app.lumora.example")
                .path(path)
                .appendQueryParameter("payment", status)
                .apply {
                    if (authority != null) appendQueryParameter("Authority", authority)
                    if (purchase != null) appendQueryParameter("purchase", purchase)
                }
                .build()
                .toString()
        }

        /** Slides the chat banner out and removes it, if it is still the current one. */
        @JvmStatic
        fun dismissBanner(activity: MainActivity, layout: LinearLayout, density: Float) {
            // Identity check: a layout that is no longer the current banner is left alone.
            if (activity.banner !== layout) return
            // Fades out while sliding up 90 dp over 260 ms; at density 3 that is 270 px.
            layout.animate()
                .alpha(0f)
                .translationY(-(90 * density).toInt().toFloat())
                .setDuration(260)
                .setInterpolator(AccelerateInterpolator())
                .withEndAction {
                    (layout.parent as? ViewGroup)?.removeView(layout)
                    // Checked again after the animation, because a new banner may have been set in
                    // the meantime and must not be cleared.
                    if (activity.banner === layout) {
                        activity.banner = null
                    }
                }
                .start()
        }
    }
}
