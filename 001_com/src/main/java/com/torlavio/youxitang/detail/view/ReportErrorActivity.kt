/*
 * A screen for reporting a problem with one game: the user picks one of four error categories, may
 * type a description, and sends both to the server. The chosen category and the typed text are
 * saved in preferences, so a draft comes back on the next launch. The init block turns the saved
 * category code back into an ErrorType, and populateViews restores the draft. The listeners then
 * keep the ErrorType, the saved code, the checkmark images and the OK button in step. Sending runs
 * on an IO thread and answers on the main thread; success clears the saved text and closes the
 * screen.
 */
package com.torlavio.youxitang.detail.view

import android.content.Context
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.bumptech.glide.Glide
import com.evvenix.base.UserSession
import com.evvenix.base.skin.SkinResources
import com.evvenix.base.util.DensityUtil
import com.makeramen.roundedimageview.RoundedImageView
import com.evvenix.net.retrofit.bean.Result
import com.evvenix.net.retrofit.error.ApiErrorType
import com.evvenix.net.retrofit.error.ApiException
import com.torlavio.youxitang.R
import com.torlavio.youxitang.comon.BaseActivity
import com.torlavio.youxitang.comon.PreferenceFactory
import com.torlavio.youxitang.network.baseBean.BaseBooleanBean
import com.torlavio.youxitang.network.common.CommonModel
import com.torlavio.youxitang.network.common.CommonModelImpl
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.startActivity

class ReportErrorActivity : BaseActivity() {


    /**
     * Each constant carries a string code; that code is what gets saved in preferences and passed
     * to reportGameError.
     */
    enum class ErrorType(val value: String) {
        NO_SELECT("-1"),
        THE_GAME_CAN_NOT_BE_INSTALLED("1"),
        NEED_A_NEWER_VERSION("2"),
        MALICIOUS_APP("3"),
        VIDEO_CAN_NOT_BE_PLAYED("4"),
    }

    /**
     * Holds the current selection in memory; every toggle listener also copies its value into
     * errorTypeValue, so the two stay equal.
     */
    private var errorType: ErrorType

    /**
     * The delegates read and write preferences under fixed keys, so the values outlive this
     * activity. The default "-1" means nothing is selected yet.
     */
    private var errorTypeValue: String by PreferenceFactory.instance.createPreference("ReportErrorActivity.error_tpye_key", ErrorType.NO_SELECT.value)
    private var errorContent: String by PreferenceFactory.instance.createPreference("ReportErrorActivity.error_key", "")

    /**
     * This block runs after the preference delegates above are set up, because Kotlin runs
     * initializers in declaration order; moving it higher would read an uninitialised delegate.
     * Any saved code not listed here falls to VIDEO_CAN_NOT_BE_PLAYED: "4" does, and so would an
     * unexpected "9".
     */
    init {
        when (errorTypeValue) {
            ErrorType.THE_GAME_CAN_NOT_BE_INSTALLED.value -> {
                errorType = ErrorType.THE_GAME_CAN_NOT_BE_INSTALLED
            }
            ErrorType.NEED_A_NEWER_VERSION.value -> {
                errorType = ErrorType.NEED_A_NEWER_VERSION
            }
            ErrorType.MALICIOUS_APP.value -> {
                errorType = ErrorType.MALICIOUS_APP
            }
            ErrorType.NO_SELECT.value -> {
                errorType = ErrorType.NO_SELECT
            }
            else -> errorType = ErrorType.VIDEO_CAN_NOT_BE_PLAYED

        }
    }

    private var disposable: Disposable? = null

    /**
     * These are lazy, so the extras are read only on first use, after the activity has its intent.
     * Each is null if the activity was started without the matching extra.
     */
    private val id: String? by lazy { intent.getStringExtra(ReportErrorActivity.key_id) }
    private val imageUrl: String? by lazy { intent.getStringExtra(ReportErrorActivity.key_image) }
    private val name: String? by lazy { intent.getStringExtra(ReportErrorActivity.key_name) }

    companion object {

        private const val key_name = "ReportErrorActivity.key_name"
        private const val key_id = "ReportErrorActivity.key_id"
        private const val key_image = "ReportErrorActivity.key_image"


        /**
         * Packs the three values under the private keys that the lazy properties above read back.
         */
        fun start(name: String, imageUrl: String, id: String, context: Context) {

            context.startActivity<ReportErrorActivity>(
                    ReportErrorActivity.key_name to name,
                    ReportErrorActivity.key_id to id,
                    ReportErrorActivity.key_image to imageUrl)
        }
    }


    private val commonMode: CommonModel by lazy { CommonModelImpl.INSTANCE }


    /**
     * The request runs on the IO scheduler and its result is handled on the main thread, where the
     * view calls below must run. The id may be null here if the extra was missing.
     */
    private fun submitReport(content: String, type: ErrorType) {

        disposable = commonMode.reportGameError(content, id, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Result<BaseBooleanBean>> {
                    showToast("提交成功")
                    // Only the draft text is cleared here; the saved category code is left as it
                    // is.
                    errorContent = ""
                    finish()
                }, Consumer<Throwable> {

                    // A missing network gets its own message; every other failure, API or not,
                    // shows the generic one.
                    if (it is ApiException && it.errorType == ApiErrorType.NO_NETWORK_ERROR) {
                        showToast("无网络连接")
                    } else {
                        showToast("提交失败")
                    }
                    // Undoes what the OK click did before sending, so the user can try again.
                    findViewById<TextView>(R.id.okButton).isEnabled = true
                    findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                })
    }


    private fun populateViews() {
        val skinType = UserSession.getInstance().platform
        // When the platform value is 2, the layout is compacted: the first two options and their
        // separators are hidden and the sizes are changed. For example, the game image becomes
        // 110dp wide.
        if (skinType == 2) {
            findViewById<RoundedImageView>(R.id.gameImage).layoutParams.width = DensityUtil.dpToPx(110f, this)
            findViewById<TextView>(R.id.error1).visibility = View.GONE
            findViewById<TextView>(R.id.error2).visibility = View.GONE
            findViewById<View>(R.id.view6).visibility = View.GONE
            findViewById<View>(R.id.view7).visibility = View.GONE
            (findViewById<View>(R.id.view8).layoutParams as ConstraintLayout.LayoutParams).topMargin = DensityUtil.dpToPx(50f, this)
            findViewById<View>(R.id.view4).layoutParams.height = DensityUtil.dpToPx(100f, this)
        }

        Glide.with(this).load(imageUrl).into(findViewById<RoundedImageView>(R.id.gameImage))
        findViewById<TextView>(R.id.gameName).text = name;

        // This runs before setupListeners attaches the TextWatcher, so restoring the draft does
        // not write it straight back to preferences.
        if (errorContent.isNotEmpty()) {
            findViewById<EditText>(R.id.editText).setText(errorContent)
        }


        highlightSelectedError()
        updateOkButton()
    }

    /**
     * Only turns one checkmark on and never hides the others. NO_SELECT leaves every image as the
     * layout set it.
     */
    private fun highlightSelectedError() {
        when (errorType) {
            ErrorType.THE_GAME_CAN_NOT_BE_INSTALLED -> {
                findViewById<ImageView>(R.id.errorSelectImage1).visibility = View.VISIBLE
            }

            ErrorType.NEED_A_NEWER_VERSION -> {
                findViewById<ImageView>(R.id.errorSelectImage2).visibility = View.VISIBLE
            }
            ErrorType.MALICIOUS_APP -> {
                findViewById<ImageView>(R.id.errorSelectImage3).visibility = View.VISIBLE
            }
            ErrorType.VIDEO_CAN_NOT_BE_PLAYED -> {
                findViewById<ImageView>(R.id.errorSelectImage4).visibility = View.VISIBLE
            }
            else -> {
            }

        }
    }


    private fun setupListeners() {
        // The NO_SELECT check backs up updateOkButton, which already disables the button in that
        // state. The button is disabled while the request runs, so a second tap cannot send a
        // duplicate.
        findViewById<TextView>(R.id.okButton).setOnClickListener {
            if (errorType == ErrorType.NO_SELECT) {
                showToast("请选择报错内容")
            } else {
                submitReport(errorContent, errorType)
                it.isEnabled = false
                findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
            }
        }

        findViewById<ImageView>(R.id.errorBack).setOnClickListener {
            finish();
        }


        //游戏安裝失败
        findViewById<TextView>(R.id.error1).setOnClickListener {
            // The checkmark's visibility serves as the selection state. Tapping the selected
            // option clears it; tapping another option hides all marks and then shows this one.
            // Example: if option 2 is selected and option 1 is tapped, image2 is hidden, image1 is
            // shown, and "1" is saved.
            if (findViewById<ImageView>(R.id.errorSelectImage1).visibility == View.VISIBLE) {
                findViewById<ImageView>(R.id.errorSelectImage1).visibility = View.GONE
                errorType = ErrorType.NO_SELECT
            } else {
                hideErrorImages()
                findViewById<ImageView>(R.id.errorSelectImage1).visibility = View.VISIBLE
                errorType = ErrorType.THE_GAME_CAN_NOT_BE_INSTALLED
            }
            errorTypeValue = errorType.value
            updateOkButton()
        }

        //需要新版本
        findViewById<TextView>(R.id.error2).setOnClickListener {
            // Same toggle as option 1, for code "2".
            if (findViewById<ImageView>(R.id.errorSelectImage2).visibility == View.VISIBLE) {
                //已勾选
                errorType = ErrorType.NO_SELECT
                findViewById<ImageView>(R.id.errorSelectImage2).visibility = View.GONE
            } else {
                //勾选
                hideErrorImages()
                findViewById<ImageView>(R.id.errorSelectImage2).visibility = View.VISIBLE
                errorType = ErrorType.NEED_A_NEWER_VERSION
            }
            errorTypeValue = errorType.value
            updateOkButton()
        }

        //恶意插件
        findViewById<TextView>(R.id.error3).setOnClickListener {
            // Same toggle for code "3".
            if (findViewById<ImageView>(R.id.errorSelectImage3).visibility == View.VISIBLE) {
                //已勾选
                errorType = ErrorType.NO_SELECT
                findViewById<ImageView>(R.id.errorSelectImage3).visibility = View.GONE
            } else {
                //勾选
                hideErrorImages()
                findViewById<ImageView>(R.id.errorSelectImage3).visibility = View.VISIBLE
                errorType = ErrorType.MALICIOUS_APP
            }
            errorTypeValue = errorType.value
            updateOkButton()
        }

        //视频不能播放
        findViewById<TextView>(R.id.error4).setOnClickListener {
            // Same toggle for code "4".
            if (findViewById<ImageView>(R.id.errorSelectImage4).visibility == View.VISIBLE) {
                //已勾选
                errorType = ErrorType.NO_SELECT
                findViewById<ImageView>(R.id.errorSelectImage4).visibility = View.GONE
            } else {
                hideErrorImages()
                findViewById<ImageView>(R.id.errorSelectImage4).visibility = View.VISIBLE
                errorType = ErrorType.VIDEO_CAN_NOT_BE_PLAYED
            }
            errorTypeValue = errorType.value
            updateOkButton()
        }

        findViewById<EditText>(R.id.editText).addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int,
                                           count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int,
                                       before: Int, count: Int) {
                // Every keystroke writes the whole current text to preferences. This is what
                // submitReport later sends.
                errorContent = s.toString()
            }
        })
    }

    /**
     * Clears all four marks so that at most one is visible after a new selection.
     */
    private fun hideErrorImages() {
        findViewById<ImageView>(R.id.errorSelectImage1).visibility = View.GONE
        findViewById<ImageView>(R.id.errorSelectImage2).visibility = View.GONE
        findViewById<ImageView>(R.id.errorSelectImage3).visibility = View.GONE
        findViewById<ImageView>(R.id.errorSelectImage4).visibility = View.GONE
    }

    /**
     * The enabled state and the skin colour are switched together, so a disabled button also looks
     * disabled.
     */
    private fun updateOkButton() {
        if (errorType == ErrorType.NO_SELECT) {
            findViewById<TextView>(R.id.okButton).isEnabled = false
            findViewById<TextView>(R.id.okButton).setTextColor(SkinResources.getSkinColor(R.color.BT1_Text_D, this))
        } else {
            findViewById<TextView>(R.id.okButton).isEnabled = true
            findViewById<TextView>(R.id.okButton).setTextColor(SkinResources.getSkinColor(R.color.BT1_Text_N, this))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before populateViews and setupListeners look up views by id.
        setContentView(R.layout.activity_report_error)

        populateViews()
        setupListeners()


    }




    override fun onDestroy() {
        super.onDestroy()

        // Disposing stops a late result from calling finish or looking up views after the activity
        // has been destroyed.
        disposable?.dispose()
    }

}
