package com.obsavex.clear.ui

import android.content.Intent
import android.widget.ImageView
import com.obsavex.clear.GlideImageLoader
import com.obsavex.clear.MainActivity
import com.obsavex.clear.R
import com.obsavex.clear.base.BaseActivity

class StartUpActivity : BaseActivity() {

    override fun initView() {
        super.initView()
        GlideImageLoader.loadLocalImage(this, R.drawable.start_up, findViewById(R.id.start_up_image))
        // Posting through the image view runs the switch on the main thread, one second after the
        // splash image load starts.
        findViewById<ImageView>(R.id.start_up_image).postDelayed(object : Runnable {
            override fun run() {
                startActivity(Intent(this@StartUpActivity, MainActivity::class.java))
                // Finishing here keeps the splash screen out of the back stack.
                finish()
            }
        }, 1000L)
    }

    override fun getLayoutId(): Int {
        return R.layout.start_up_activity
    }

}
