/*
 * Shows a category's wallpapers in a swipeable pager and lets the user set the current one as
 * home, lock or both wallpapers, or save it to the device. Opening the screen grows the pager from
 * the tapped thumbnail's position, taken from intent extras, into a centred box sized from the
 * screen and navigation bar height, then slides the options bar up. Set and download requests
 * first try to show an interstitial ad. The work starts when the ad opens, and the
 * loadingWallpaper and adShowing flags decide whether the ad callback or the background job posts
 * the WallpaperSelectedEvent. EventBus delivers events to this screen only between onStart and
 * onStop.
 */
package com.norrivio.wallpapers

import android.animation.ValueAnimator
import android.app.WallpaperManager
import android.content.ContentValues
import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.duolingo.open.rtlviewpager.RtlViewPager
import com.norrivio.galaxy.s21.wallpaper.s21plus.wallpaper.cutout.s21wallpaper.holepunch.s21e.wallpaper.s21ultra.wallpaper.R
import com.github.florent37.shapeofview.shapes.ArcView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.android.gms.ads.AdListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.dip
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import java.io.File
import kotlin.math.roundToInt

class WallpaperDetailPagerActivity : AppCompatActivity() {
    /**
     * True from the start of a set or download job until its result reaches the main thread.
     * onAdClosed reads it to decide whether it should post the selection event itself.
     */
    var loadingWallpaper: Boolean = false
    /**
     * True while the interstitial opened by one of the WithInterstitial methods is on screen.
     * While it is true, the finished background job leaves the selection event to onAdClosed.
     */
    var adShowing: Boolean = false
    /**
     * Index of the page the user is on. onCreate sets it, onPageSelected updates it, and the tap
     * and unlock handlers read it.
     */
    private var currentPosition = 0

    /**
     * Bottom system inset in pixels, recorded by the options bar's insets listener and used to
     * shrink the pager box in the layout animation.
     */
    private var navBarHeight = 0

    /**
     * These are this screen's own option codes, not WallpaperManager flags. setWallpaper maps them
     * to FLAG_SYSTEM or FLAG_LOCK.
     */
    val homeFlag = 0
    val lockscreenFlag = 1
    val bothFlag = 2

    /**
     * Stored in source by downloadWithInterstitial so that the selection event can tell a download
     * from a set action.
     */
    private val sourceDownload = 3
    // one of homeFlag, lockscreenFlag, bothFlag or sourceDownload
    var source = -1
        private set

    /**
     * Turns an option code into the label sent to analytics. sourceDownload and any other value
     * give an empty string.
     */
    private fun describeFlag(flag: Int): String {
        if (flag == homeFlag) {
            return "FLAG_OPTIONS_HOME_ONLY"
        } else if (flag == lockscreenFlag) {
            return "FLAG_OPTIONS_LOCKSCREEN_ONLY"
        } else if (flag == bothFlag) {
            return "FLAG_OPTIONS_BOTH"
        }

        return ""
    }

    /**
     * Asks the media scanner to index a file written straight to public storage, so that gallery
     * apps can list it.
     */
    private fun scanMediaFile(it: File) {
        Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).also { mediaScanIntent ->
            val contentUri = Uri.fromFile(it)
            mediaScanIntent.data = contentUri
            sendBroadcast(mediaScanIntent)
        }
    }

    /**
     * Rounds value to the nearest multiple of step. For example, 0.0525 / 0.02 = 2.625, which
     * rounds to 3 and gives 0.06. Math.round returns an Int, so the product is a whole number of
     * steps.
     */
    fun roundToStep(value: Float, step: Float): Float {
        return step * (Math.round(value / step))
    }

    /**
     * Applies the wallpaper on an Anko background thread. The result is handed back to the main
     * thread, where the selection event is posted unless an ad is still showing.
     */
    private fun setWallpaper(wallpaper: Wallpaper, flag: Int) {
        loadingWallpaper = true

        doAsync {
            // submit().get() blocks this background thread until the image request completes, so
            // it must never run on the main thread.
            try {
                val image =
                    WallpaperLoader.load(wallpaper, applicationContext).submit().get()
                if (applicationContext == null) return@doAsync

                val manager = WallpaperManager.getInstance(applicationContext)
                val windowSize = Point()
                // getRealSize includes the system bar areas, so the suggested wallpaper dimensions
                // match the full physical screen.
                windowManager.defaultDisplay.getRealSize(windowSize)

                val scaledImage =
                    WallpaperUtils.scale(
                        image,
                        this@WallpaperDetailPagerActivity
                    )
                // Offset steps of 1 and desired dimensions equal to the screen ask launchers not
                // to scroll or crop the image across home screen pages.
                manager.setWallpaperOffsetSteps(1f, 1f)
                manager.suggestDesiredDimensions(windowSize.x, windowSize.y)

                // A null crop hint uses the whole bitmap, and true allows it to be backed up. An
                // unrecognised code sets nothing but still logs analytics and clears
                // loadingWallpaper.
                if (flag == homeFlag) {
                    manager.setBitmap(scaledImage, null, true, WallpaperManager.FLAG_SYSTEM)
                } else if (flag == lockscreenFlag) {
                    manager.setBitmap(scaledImage, null, true, WallpaperManager.FLAG_LOCK)
                } else if (flag == bothFlag) {
                    // The one-argument call is followed by an explicit FLAG_LOCK set, but only
                    // where DeviceSupport reports lock-screen wallpaper support.
                    manager.setBitmap(scaledImage)
                    if (DeviceSupport.supportsLockScreenWallpaper()) {
                        manager.setBitmap(scaledImage, null, true, WallpaperManager.FLAG_LOCK)
                    }
                }

                //apply could take longer than ad so could finish any time
                // Cleared on the main thread, where onAdClosed also runs, so exactly one of the two
                // posts the event.
                uiThread {
                    loadingWallpaper = false
                    if (!adShowing) {
                        EventBus.getDefault()
                            .post(WallpaperSelectedEvent(wallpaper.url, source))
                    }
                }

                //analytics
                Analytics.logString("selected_wallpaper_url", wallpaper.url)
                Analytics.logString("selected_wallpaper_cat", wallpaper.category)
                if (wallpaper.subcategory.isNotEmpty())
                    Analytics.logString("selected_wallpaper_subcat", wallpaper.subcategory)

                // Analytics are logged only after the wallpaper is applied. A failure above skips
                // them.
                Analytics.logString("selected_wallpaper_flag", describeFlag(flag))
            } catch (ex: Exception) {
                // If loading or applying throws, the uiThread block is never queued.
                // loadingWallpaper then stays true, and neither this job nor onAdClosed posts
                // WallpaperSelectedEvent.
                ex.printStackTrace()
                FirebaseCrashlytics.getInstance().recordException(ex)
            }
        }
    }

    /**
     * Saves the wallpaper's image to Pictures/GalaxyWallpapers on a background thread. Completion
     * is reported with the same loadingWallpaper and adShowing handshake that setWallpaper uses.
     */
    fun downloadWallpaper(wallpaper: Wallpaper) {

        loadingWallpaper = true

        doAsync {
            try {

                val image =
                    WallpaperLoader.load(wallpaper, applicationContext).submit().get()
                if (applicationContext == null) return@doAsync

                // The millisecond timestamp gives each download its own name, so earlier saves are
                // never overwritten.
                val filename = "wallpaper_${System.currentTimeMillis()}.jpg"
                // Without scoped storage the app writes a real file in the public directory and
                // then triggers a media scan. With it, MediaStore creates the entry and hands back
                // a stream.
                if(!DeviceSupport.isScopedStorage()){
                    val directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES + "/GalaxyWallpapers")
                    if (!directory.exists()) {
                        directory.mkdirs()
                    }
                    val file = File(directory, filename)

                    // createNewFile is skipped only when a file with this timestamped name already
                    // exists. The stream then writes over it.
                    if (!file.exists()) {
                        file.createNewFile()
                    }

                    DeviceSupport.save(image, file.outputStream())
                    scanMediaFile(file)
                }else{
                    // RELATIVE_PATH places the MediaStore entry in the same Pictures subfolder
                    // that the file path uses on older devices.
                    val contentValues = ContentValues()
                    contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, filename)
                    contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                    contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/GalaxyWallpapers")

                    val contentResolver = applicationContext.contentResolver

                    val uri =  contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
                    // If insert or openOutputStream returns null, nothing is written, but
                    // completion is still reported below. use closes the stream even if save
                    // throws.
                    uri?.let {
                        contentResolver.openOutputStream(uri)?.use { outputStream ->
                            DeviceSupport.save(image, outputStream)
                        }
                    }

                }

                //apply could take longer than ad so could finish any time
                uiThread {
                    // Same rule as in setWallpaper: the selection event is posted here only when
                    // no interstitial is on screen.
                    loadingWallpaper = false
                    if (!adShowing) {
                        EventBus.getDefault()
                            .post(WallpaperSelectedEvent(wallpaper.url, source))
                    }
                }

                //analytics
                Analytics.logString("wallpaper_downloaded_url", wallpaper.url)
                Analytics.logString("wallpaper_downloaded_cat", wallpaper.category)
                if (wallpaper.subcategory.isNotEmpty())
                    Analytics.logString("wallpaper_downloaded_subcat", wallpaper.subcategory)

            } catch (ex: Exception) {
                // As in setWallpaper, a failure leaves loadingWallpaper true and posts no
                // selection event.
                ex.printStackTrace()
                FirebaseCrashlytics.getInstance().recordException(ex)
            }
        }

    }

    /**
     * Starts a download, showing the interstitial first when it is loaded, the user is not premium
     * and the wallpaper was not purchased. Otherwise it downloads at once. It logs which state the
     * ad was in.
     */
    fun downloadWithInterstitial(wallpaper: Wallpaper) {
        source = sourceDownload

        EventBus.getDefault().post(WallpaperTappedEvent(wallpaper.url))
        val bundle = Bundle()
        val state: String

        if (AdManager.interstitial != null) {
            // If any one of the three conditions fails, the ad is skipped and the state is logged
            // as not_loaded, including for premium users and purchased wallpapers.
            if (AdManager.interstitial!!.isLoaded && !User.isPremium() && !isPurchased(wallpaper)) {
                state = "loaded"
                AdManager.interstitial?.setAdListener(object : AdListener() {
                    // The download starts only once the ad is visible. adShowing is set first, so
                    // a fast job defers the event to onAdClosed.
                    override fun onAdOpened() {
                        adShowing = true
                        downloadWallpaper(wallpaper)
                    }

                    // Whichever finishes last posts the event. If the ad closes while the job is
                    // still loading, the job posts it. If the job finished during the ad, its
                    // uiThread block saw adShowing true and skipped, so this method posts it. A
                    // new interstitial is then requested for the next action.
                    override fun onAdClosed() {
                        adShowing = false
                        if (!loadingWallpaper)
                            EventBus.getDefault()
                                .post(WallpaperSelectedEvent(wallpaper.url, source))

                        AdManager.loadInterstitial()
                    }

                })
                AdManager.interstitial?.show()
            } else {
                downloadWallpaper(wallpaper)
                state = if (AdManager.interstitial == null) "null" else "not_loaded"
            }

        } else {
            downloadWallpaper(wallpaper)
            state = if (AdManager.interstitial == null) "null" else "not_loaded"
        }

        bundle.putString("state", state)
        Analytics.logBundle("interstitial_loading", bundle)
    }

    /**
     * Same ad flow as downloadWithInterstitial, but it applies the wallpaper and stores the chosen
     * option code in source for the selection event.
     */
    fun setWallpaperWithInterstitial(wallpaper: Wallpaper, flag: Int) {
        source = flag

        EventBus.getDefault().post(WallpaperTappedEvent(wallpaper.url))
        val bundle = Bundle()
        val state: String

        if (AdManager.interstitial != null) {
            if (AdManager.interstitial!!.isLoaded && !User.isPremium() && !isPurchased(wallpaper)) {
                state = "loaded"
                AdManager.interstitial?.setAdListener(object : AdListener() {
                    override fun onAdOpened() {
                        adShowing = true
                        setWallpaper(wallpaper, flag)
                    }

                    override fun onAdClosed() {
                        adShowing = false
                        // Here the next interstitial is requested before the event check. In the
                        // download flow it is requested after.
                        AdManager.loadInterstitial()

                        if (!loadingWallpaper)
                            EventBus.getDefault()
                                .post(WallpaperSelectedEvent(wallpaper.url, source))
                    }

                })
                AdManager.interstitial?.show()
            } else {
                setWallpaper(wallpaper, flag)
                state = if (AdManager.interstitial == null) "null" else "not_loaded"
            }

        } else {
            setWallpaper(wallpaper, flag)
            state = if (AdManager.interstitial == null) "null" else "not_loaded"
        }

        bundle.putString("state", state)
        Analytics.logBundle("interstitial_loading", bundle)
    }

    /**
     * Back first closes an open fullscreen preview and its premium overlay, and only leaves the
     * screen when no preview is showing.
     */
    override fun onBackPressed() {
        if (findViewById<ImageView>(R.id.imageview_detail_fullscreen).visibility == View.VISIBLE) {
            findViewById<ImageView>(R.id.imageview_detail_fullscreen).visibility = View.GONE
            findViewById<FrameLayout>(R.id.framelayout_detail_fullscreen_premium_ui).visibility =
                View.GONE
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallpaper_detail_pager)

        // Lays the content out behind the status and navigation bars. That is why the options bar
        // pads itself with the bottom inset.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LOW_PROFILE or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.statusBarColor = Color.TRANSPARENT

        // The category extra is required. The !! throws if it is absent, and the same category is
        // read again on WallpaperUnlockedEvent.
        val category = intent.getStringExtra("wallpaper_category")!!
        val wallpapers = WallpaperUtils.wallpapersIn(this, category)

        findViewById<ImageView>(R.id.imageview_detail_fullscreen).setOnClickListener {
            findViewById<ImageView>(R.id.imageview_detail_fullscreen).visibility = View.GONE
            findViewById<FrameLayout>(R.id.framelayout_detail_fullscreen_premium_ui).visibility =
                View.GONE
        }

        // Pads the options bar by the navigation bar height so its buttons sit above it, and
        // records that height for the pager sizing.
        findViewById<LinearLayout>(R.id.options_layout).setOnApplyWindowInsetsListener { _, insets ->
            navBarHeight = insets.systemWindowInsetBottom
            findViewById<LinearLayout>(R.id.options_layout).setPadding(
                0,
                0,
                0,
                navBarHeight
            )

            // The insets are consumed so that views below this one do not apply them a second
            // time.
            insets.consumeSystemWindowInsets()
        }

        Analytics.logString("image_detail_$category", "")

        var fullscreenWallpaperView: ImageView

        // Tapping a page opens the fullscreen preview. It does nothing while the device is
        // offline.
        val listener = object : OnImageTapListener {
            override fun onTap() {
                if (isConnected(this@WallpaperDetailPagerActivity)) {
                    Analytics.logString("image_detail_tapped_${User.tapCount()}", "")

                    // The premium prompt is posted at most once, on a tap after the first, because
                    // the shown flag is saved through User.
                    if (User.tapCount() > 0 && !User.promptShown()) {
                        EventBus.getDefault().post(PremiumPromptEvent())
                        User.setPromptShown(true)
                    }

                    fullscreenWallpaperView =
                        findViewById<ImageView>(R.id.imageview_detail_fullscreen)

                    val wallpaper = wallpapers[currentPosition]

                    // SIZE_ORIGINAL keeps the full-resolution image instead of downscaling it to
                    // the view. The thumbnail request shows a preview until that image arrives.
                    WallpaperLoader.load(wallpaper, this@WallpaperDetailPagerActivity, false)
                        .thumbnail(WallpaperLoader.load(wallpaper, this@WallpaperDetailPagerActivity, true))
                        .apply(RequestOptions().override(Target.SIZE_ORIGINAL))
                        .into(fullscreenWallpaperView)

                    fullscreenWallpaperView.visibility = View.VISIBLE

                    // Locked wallpapers also get the premium overlay on top of the preview. Back
                    // or a tap hides both.
                    if (UnlockRules.isLocked(wallpaper)) {
                        findViewById<FrameLayout>(R.id.framelayout_detail_fullscreen_premium_ui).visibility =
                            View.VISIBLE
                    }
                }
            }
        }


        val viewPager = findViewById<RtlViewPager>(R.id.viewpager)
        // grow the pager from the tapped thumbnail's position into its final place
        viewPager.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            // Runs on the first layout, once the pager has a size. It computes a box for the page,
            // about 70 percent of the screen minus the navigation bar share. The pager jumps to
            // the thumbnail's position and scales up into that box, after which it is turned into
            // a full-screen pager with padding.
            override fun onGlobalLayout() {
                val windowSize = Point()
                windowManager.defaultDisplay.getRealSize(windowSize)

                val desiredRatio = 0.7f
                // snap the navigation bar's share of the screen height to steps of 0.02
                val scale =
                    desiredRatio - roundToStep(
                        (navBarHeight.toFloat() / windowSize.y.toFloat()),
                        0.02f
                    )
                // Example with a 1080x2400 screen and a 126 px navigation bar: 126/2400 = 0.0525
                // rounds to 0.06, so scale = 0.64. That gives x = (1080 − 691.2)/2 ≈ 194 and y =
                // (2400 − 1536)/3 = 288. The bottom area is twice y, 576, because y takes a third
                // of the spare height.
                val x = ((windowSize.x - (windowSize.x * scale)) / 2).roundToInt()
                val y = ((windowSize.y - (windowSize.y * scale)) / 3).roundToInt()

                val bottomUIHeight = y * 2

                // The final page gap is 8dp narrower than the side padding, so the edges of
                // neighbouring pages show.
                val pageMargin = x - dip(8)
                val pager = findViewById<RtlViewPager>(R.id.viewpager)
                // Removing the listener first keeps it to a single run. The layoutParams change
                // below would otherwise trigger another layout and restart the animation.
                pager.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val width = intent.getIntExtra("image_width", 0)

                // Continuing the example with a 1080x2400 pager: finalWidth = 1080 − 388 = 692 and
                // finalHeight = 2400 − 576 − 288 = 1536.
                val finalWidth = pager.width - x * 2
                val finalHeight = pager.height - bottomUIHeight - y

                val params = pager.layoutParams
                // With a 300 px thumbnail width, pagerScale = 692/300 ≈ 2.307. The height becomes
                // 300/692 × 1536 ≈ 665, so the scaled pager is about 692x1534, matching the box.
                val pagerScale =
                    finalWidth.toFloat() / width
                val heightAfterWidthScale = width.toFloat() / finalWidth.toFloat()
                params.width = width
                params.height = (heightAfterWidthScale * finalHeight).toInt()
                pager.layoutParams = params

                val originalY = intent.getIntExtra("image_y", 0)
                val originalX = intent.getIntExtra("image_x", 0)
                // The pager starts where the tapped thumbnail was, using screen coordinates from
                // the launching intent.
                pager.y = originalY.toFloat()
                pager.x = originalX.toFloat()
                // A top-left pivot makes the scale grow right and down, so animating x and y to
                // the box corner lands the page exactly in the box.
                pager.pivotX = 0f
                pager.pivotY = 0f
                pager.animate().scaleX(pagerScale).scaleY(pagerScale)
                    .y(y.toFloat())
                    .x(x.toFloat())
                    .setDuration(400)
                    .setInterpolator(FastOutSlowInInterpolator())
                    .withEndAction {
                        // The pager is swapped to full-window size at scale 1. The padding below
                        // puts the current page back in the same box, 692x1536 in the example, so
                        // the swap is not visible.
                        val params = pager.layoutParams
                        params.width = windowSize.x
                        params.height = windowSize.y
                        pager.layoutParams = params

                        pager.scaleX = 1f
                        pager.scaleY = 1f
                        pager.x = 0f
                        pager.y = 0f

                        // Padding of x, y, x and the bottom area shows the page inside the box
                        // while the neighbouring pages stay reachable by swiping.
                        pager.setPadding(x, y, x, bottomUIHeight)
                        pager.pageMargin = x

                        // The page gap eases from x down to x minus 8dp over 300 ms, which reveals
                        // the neighbouring pages.
                        val animator = ValueAnimator.ofInt(x, pageMargin)

                        animator.addUpdateListener { valueAnimator ->
                            val animatedValue = valueAnimator.animatedValue as Int
                            pager.pageMargin = animatedValue

                        }
                        animator.duration = 300
                        animator.interpolator = FastOutSlowInInterpolator()
                        animator.start()

                        findViewById<LinearLayout>(R.id.options_layout).visibility = View.VISIBLE
                        // The options bar is placed just below the screen and slides up by its own
                        // height. When that ends, EventPostRunnable posts ShowAdEvent.
                        findViewById<LinearLayout>(R.id.options_layout).y =
                            windowSize.y.toFloat()
                        findViewById<LinearLayout>(R.id.options_layout).animate()
                            .yBy(-findViewById<LinearLayout>(R.id.options_layout).height.toFloat())
                            .setInterpolator(FastOutSlowInInterpolator())
                            .withEndAction(EventPostRunnable)
                            .start()
                    }
                    .start()

                // The background fades in over the same 400 ms as the pager growth, running in
                // parallel with it.
                findViewById<View>(R.id.background_view).alpha = 0f
                findViewById<View>(R.id.background_view).animate().alpha(1f)
                    .setDuration(400).setInterpolator(FastOutSlowInInterpolator()).start()
            }
        })

        // The adapter is set after the layout listener is registered, so pages exist before the
        // first layout reads the pager size.
        findViewById<RtlViewPager>(R.id.viewpager).adapter =
            WallpaperPagerAdapter(supportFragmentManager, wallpapers, listener)

        val position = intent.getIntExtra("position", 0)
        findViewById<RtlViewPager>(R.id.viewpager).currentItem = position
        // Set directly because the page listener is added later and never sees this initial
        // selection.
        currentPosition = position

        val pageListener = object : ViewPager.SimpleOnPageChangeListener() {
            // Tracks the current page, announces the change with the category, and slides the
            // unlock banner in for locked wallpapers or out for unlocked ones.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                currentPosition = position

                EventBus.getDefault().post(PageChangedEvent(position, category))

                val wallpaper = wallpapers[findViewById<RtlViewPager>(R.id.viewpager).currentItem]
                if (UnlockRules.isLocked(wallpaper)) {
                    // An already visible banner is not animated again when the user swipes between
                    // two locked wallpapers.
                    if (findViewById<ArcView>(R.id.ll_unlock_image).visibility == View.VISIBLE) {
                        return
                    }
                    val windowSize = Point()
                    windowManager.defaultDisplay.getRealSize(windowSize)
                    findViewById<ArcView>(R.id.ll_unlock_image).visibility = View.VISIBLE
                    // The banner starts at the bottom edge of the screen and rises by its height
                    // over 100 ms.
                    findViewById<ArcView>(R.id.ll_unlock_image).y =
                        windowSize.y.toFloat()
                    findViewById<ArcView>(R.id.ll_unlock_image).animate()
                        .yBy(-findViewById<ArcView>(R.id.ll_unlock_image).height.toFloat())
                        .setInterpolator(
                            FastOutSlowInInterpolator()
                        )
                        .setDuration(100)
                        .start()
                } else {
                    // An already hidden banner stays put. Otherwise it slides down by its height
                    // and is then made INVISIBLE, which keeps its height for the next slide-in.
                    if (findViewById<ArcView>(R.id.ll_unlock_image).visibility == View.INVISIBLE) {
                        return
                    }
                    findViewById<ArcView>(R.id.ll_unlock_image).animate()
                        .yBy(findViewById<ArcView>(R.id.ll_unlock_image).height.toFloat())
                        .setInterpolator(
                            FastOutSlowInInterpolator()
                        )
                        .setDuration(100)
                        .withEndAction {
                            findViewById<ArcView>(R.id.ll_unlock_image).visibility =
                                View.INVISIBLE
                        }
                        .start()
                }
            }
        }

        findViewById<RtlViewPager>(R.id.viewpager).addOnPageChangeListener(pageListener)

        // The first page shows the banner without animation, because no page change fires for it.
        // The var is reused by the unlock handler.
        var wallpaper = wallpapers[findViewById<RtlViewPager>(R.id.viewpager).currentItem]
        if (UnlockRules.isLocked(wallpaper)) {
            findViewById<ArcView>(R.id.ll_unlock_image).visibility = View.VISIBLE
        }

        if (wallpaper.subcategory.isNotEmpty())
            Analytics.logString("image_detail_sub_${wallpaper.subcategory}", "")

        // Each of the three set buttons acts on the pager's current item only when UnlockRules
        // allows setting it. Otherwise the tap does nothing.
        findViewById<LinearLayout>(R.id.linearlayout_set_wallpaper).setOnClickListener {
            val wallpaper = wallpapers[findViewById<RtlViewPager>(R.id.viewpager).currentItem]

            if (UnlockRules.canSet(wallpaper)) {
                setWallpaperWithInterstitial(wallpaper, homeFlag)
                Analytics.logString(
                    "wallpaper_detail_button_clicked",
                    "FLAG_OPTIONS_HOME_ONLY"
                )
            }

        }

        findViewById<LinearLayout>(R.id.linearlayout_set_lockscreen).setOnClickListener {
            val wallpaper = wallpapers[findViewById<RtlViewPager>(R.id.viewpager).currentItem]

            if (UnlockRules.canSet(wallpaper)) {
                setWallpaperWithInterstitial(wallpaper, lockscreenFlag)
                Analytics.logString(
                    "wallpaper_detail_button_clicked",
                    "FLAG_OPTIONS_LOCKSCREEN_ONLY"
                )
            }
        }
        findViewById<LinearLayout>(R.id.linearlayout_set_both).setOnClickListener {
            val wallpaper = wallpapers[findViewById<RtlViewPager>(R.id.viewpager).currentItem]

            if (UnlockRules.canSet(wallpaper)) {
                setWallpaperWithInterstitial(wallpaper, bothFlag)
                Analytics.logString("wallpaper_detail_button_clicked", "FLAG_OPTIONS_BOTH")
            }
        }

        // Under scoped storage the download starts at once. Otherwise PermissionHelper asks for
        // storage access, and its result arrives in onRequestPermissionsResult.
        findViewById<LinearLayout>(R.id.linearlayout_download).setOnClickListener {
            val wallpaper = wallpapers[findViewById<RtlViewPager>(R.id.viewpager).currentItem]
            if (UnlockRules.canSet(wallpaper)) {
                if(DeviceSupport.isScopedStorage())downloadWithInterstitial(wallpaper)
                else PermissionHelper.requestStorage(this, wallpaper)
                Analytics.logString("wallpaper_detail_button_clicked", "FLAG_OPTIONS_DOWNLOAD")
            }
        }

        // Sends the current wallpaper to the premium screen. It uses currentPosition rather than
        // the pager's current item.
        findViewById<LinearLayout>(R.id.ll_unlock_wallpaper)
            .setOnClickListener {

                val intent = Intent(this, GoPremiumActivity::class.java)
                wallpaper =
                    wallpapers[currentPosition]
                intent.putExtra("wallpaper", wallpaper)
                startActivity(intent)

                Analytics.logString(
                    "unlock_wallpaper_tapped",
                    wallpaper.url
                )

            }
    }

    /**
     * Runs on the main thread because it touches views. Becoming premium hides the unlock banner
     * for every page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PremiumStatusEvent) {
        if (User.isPremium()) {
            findViewById<ArcView>(R.id.ll_unlock_image)?.visibility = View.GONE

        }


    }
    /**
     * Rebuilds the list for the category from the intent, records the pager's current wallpaper as
     * unlocked, saves the list, and hides the banner.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: WallpaperUnlockedEvent) {

        val category = intent.getStringExtra("wallpaper_category")!!
        val wallpapers = WallpaperUtils.wallpapersIn(this, category)

        val wallpaper = wallpapers[findViewById<RtlViewPager>(R.id.viewpager).currentItem]
        UnlockedWallpapers.list.add(wallpaper)
        UnlockedWallpapers.save()
        findViewById<ArcView>(R.id.ll_unlock_image)?.visibility = View.GONE

    }

    /**
     * The storage request started by the download button is finished by PermissionHelper.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionHelper.handleResult(this, requestCode, grantResults)
    }

    /**
     * Registering here and unregistering in onStop limits event delivery to the time the screen is
     * started, with one registration per start.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    /**
     * Any event posted while the screen is stopped is not delivered here.
     */
    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

}
