/*
 * Lists two agreement entries and opens a separate screen for whichever one is tapped. The
 * activity itself is the click listener for both rows.
 */
package com.obsavex.clear.ui.set

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.obsavex.clear.R
import com.obsavex.clear.base.BaseActivity

class AgreementActivity : BaseActivity(), View.OnClickListener {
    override fun getLayoutId(): Int {
        return R.layout.agreement_activity
    }

    override fun initView() {
        super.initView()
        // Each row includes the same item layout, so its title TextView is looked up inside the
        // row rather than on the whole screen.
        findViewById<View>(R.id.agreement_privacy).findViewById<TextView>(R.id.setting_item_title).setText(R.string.title_agreement)
        findViewById<View>(R.id.agreement_privacy).setOnClickListener(this)
        findViewById<View>(R.id.agreement_private).findViewById<TextView>(R.id.setting_item_title).setText(R.string.title_privacy_agreement)
        findViewById<View>(R.id.agreement_private).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (v != null) {
            // Clicks are routed by view id, and any other id is ignored.
            when (v.id) {
                R.id.agreement_privacy -> {
                    startActivity(Intent(this, UserServiceAgreementActivity::class.java))
                }
                R.id.agreement_private -> {
                    startActivity(Intent(this, PrivateActivity::class.java))
                }
                else -> {}
            }
        }
    }

}
