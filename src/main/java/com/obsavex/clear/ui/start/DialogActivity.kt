/*
 * Shows a centered window with a description text holding two tappable ranges and a confirm
 * button. initView sets the window's size, position and type, wires the button to return RESULT_OK
 * and close, then builds a SpannableString in which each range is enlarged and opens its own
 * activity when tapped. finish is overridden so closing plays no transition.
 */
package com.obsavex.clear.ui.start

import android.app.Activity
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import com.obsavex.clear.R
import com.obsavex.clear.base.BaseActivity
import com.obsavex.clear.process.Utils
import com.obsavex.clear.ui.set.PrivateActivity
import com.obsavex.clear.ui.set.UserServiceAgreementActivity
import kotlinx.android.synthetic.main.dialog_activity.*

class DialogActivity:BaseActivity(){

    override fun getLayoutId() = R.layout.dialog_activity

    override fun initView() {
        super.initView()
        val win = this.window
        val params = win.attributes
        // Width is the screen width minus 140 pixels, e.g. 1080 becomes 940; no lower bound is
        // applied.
        params.width = resources.displayMetrics.widthPixels - 140
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        params.gravity = Gravity.CENTER
        // RomManager.isMIUIRom() picks the window type: TYPE_TOAST when true, TYPE_SYSTEM_ALERT
        // otherwise.
        if (RomManager.isMIUIRom()) {
            params.type = WindowManager.LayoutParams.TYPE_TOAST
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
        }
        // Reassigning the attributes is what applies the edited params to the window.
        this.window.attributes = params

        dialog_use.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // A caller using startActivityForResult gets RESULT_OK only through this button;
                // other exits leave the default result.
                setResult(Activity.RESULT_OK)
                finish()
            }

        })

        // A transparent highlight hides the tap background drawn over clickable spans.
        dialog_desc.highlightColor = ContextCompat.getColor(this, android.R.color.transparent)
        val ss = SpannableString(getString(R.string.tips_dialog_desc))
        // Offsets are end-exclusive indices into the string resource (characters 10 to 17 here, 19
        // to 24 below); setSpan throws IndexOutOfBoundsException if the text is shorter than the
        // end index.
        ss.setSpan(AbsoluteSizeSpan(Utils.toPx(this,16F)), 10, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) //设置字体大小
        ss.setSpan(AbsoluteSizeSpan(Utils.toPx(this,16F)), 19, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) //设置字体大小
        // Each click span uses the same range as a size span, so the enlarged text is also the
        // link.
        ss.setSpan(object : ClickableSpan() {
            override fun onClick(view: View) {
                startActivity(Intent(this@DialogActivity, UserServiceAgreementActivity::class.java))
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(this@DialogActivity,R.color.colorPrimary)
                ds.isUnderlineText = true
            }
        }, 10, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        ss.setSpan(object : ClickableSpan() {
            override fun onClick(view: View) {
                startActivity(Intent(this@DialogActivity, PrivateActivity::class.java))
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(this@DialogActivity,R.color.colorPrimary)
                ds.isUnderlineText = true
            }
        }, 19, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        dialog_desc.text = ss
        // Without LinkMovementMethod, taps never reach the ClickableSpans.
        dialog_desc.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun finish() {
        super.finish()
        // Passing 0 for both animations turns off the exit transition.
        overridePendingTransition(0,0)
    }
}
