/*
 * Collects feedback text, shows a live character count, and sends the text as a form-encoded POST
 * on a background thread. A click on the commit button reads and trims the field, shows a toast
 * when it is empty, and otherwise calls post. post parses the JSON reply and sends the outcome
 * back through handler, which closes the screen when the reply's status field is 200.
 */
package com.obsavex.clear.ui.set

import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.obsavex.clear.R
import com.obsavex.clear.base.BaseActivity
import com.obsavex.clear.util.LogcatUtil
import com.obsavex.clear.util.ToastUtil
import org.json.JSONObject
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

class FeedBackActivity : BaseActivity() {
    private val path = "http://api.feedback.example/api/v3/feedback?act=addFeedback"
    /**
     * This no-argument Handler is created while the activity is constructed, so it is bound to
     * that thread's looper, the main thread. post uses it to show toasts and call finish from the
     * worker thread.
     */
    val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
        }
    }

    override fun initData() {
        super.initData()
        findViewById<EditText>(R.id.feed_back_et)?.addTextChangedListener(textWatcher)
        findViewById<Button>(R.id.feed_back_commit)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {

                // Because the text is trimmed, input made only of spaces counts as empty.
                val content = findViewById<EditText>(R.id.feed_back_et)?.text.toString().trim()
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.getInstance().toastShowS("请输入反馈信息")
                } else {
                    post(content)
                }
            }

        })
    }

    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(
            s: CharSequence,
            start: Int,
            count: Int,
            after: Int
        ) {

        }

        override fun onTextChanged(
            s: CharSequence,
            start: Int,
            before: Int,
            count: Int
        ) {

        }

        override fun afterTextChanged(s: Editable) {
            findViewById<TextView>(R.id.feed_back_tv)?.let {
                // Shows the current length over 200; for example, 37 characters gives "37/200".
                // The count is only displayed here.
                it.text = "${s.length}/200"
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.feed_back_activity
    }

    internal fun getPath(): String{
        return path
    }

    /**
     * Returns at once; the network work and the result handling run on a new thread for each call,
     * so repeated clicks start separate requests.
     */
    fun post(content: String) {
        val thread: Thread = object : Thread() {
            override fun run() {
                try {
                    val url: URL = URL(getPath())
                    val conn: HttpURLConnection = url.openConnection() as HttpURLConnection
                    conn.requestMethod = "POST"
                    // Reading the reply times out after 5000 ms, which surfaces as an exception
                    // handled by the catch below.
                    conn.readTimeout = 5000
                    //application/x-www-form-urlencoded
                    conn.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded")
                    // The body is one form field, percent-encoded as UTF-8: the text a b&c is sent
                    // as content=a+b%26c.
                    val data: String = "content=" + URLEncoder.encode(String(content.toByteArray(charset("UTF-8"))), "UTF-8")
                    conn.doOutput = true
                    val outStream = conn.outputStream
                    outStream.write(data.toByteArray())
                    outStream.close()
                    if (conn.responseCode == HttpURLConnection.HTTP_OK) {
                        val inputStream = conn.inputStream
                        val reader = BufferedReader(InputStreamReader(inputStream,
                            "UTF-8"), 8)
                        val sb = StringBuilder()
                        var line: String? = ""
                        // Each line is appended with a newline so the whole body reaches the JSON
                        // parser; malformed JSON throws and ends up in the catch.
                        while (null != (reader.readLine().also { line = it })) {
                            sb.append(line).append("\n")
                        }
                        inputStream.close()
                        val result = sb.toString()
                        LogcatUtil.d(result)
                        val resultJson = JSONObject(result)
                        // optInt yields 0 when status is missing or not numeric, so such replies
                        // take the failure branch.
                        val resultStatus = resultJson.optInt("status")
                        val message = resultJson.optString("message")
                        handler.post { // UI线程
                            if (resultStatus == 200) {
                                ToastUtil.getInstance().toastShowS(message)
                                finish()
                            } else {
                                ToastUtil.getInstance().toastShowS("提交失败，请检查网络")
                            }
                        }
                    } else {
                        LogcatUtil.d("请求失败")
                        handler.post {
                            ToastUtil.getInstance().toastShowS("提交失败，请检查网络")
                        }
                    }
                    conn.disconnect()
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtil.getInstance().toastShowS("提交失败，请检查网络")
                }
            }
        }
        thread.start()
    }
}
