/*
 * Hosts a BridgeWebView in one of two modes chosen by the "isOther" intent extra. In one mode it
 * shows a given URL and title under a visible action bar. In the other it loads the stock-taking
 * web page with stored login values in the query and registers bridge handlers named "scan",
 * "finish" and "issue". The "scan" handler keeps its callback, starts ScanActivity with request
 * code 101, and onActivityResult sends the scanned string back through that callback. On the first
 * visit for each stored customer id, a full-screen guide dialog steps through images.
 */
package com.brivalio.hdsec.jetpack.activity.web

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import com.brivalio.hdsec.R
import com.brivalio.hdsec.base.BaseActivity
import com.brivalio.hdsec.base.HelpCenterActivity
import com.brivalio.hdsec.me.ScanActivity
import com.brivalio.hdsec.util.DisplayUtil
import com.brivalio.hdsec.util.PrefStore as LocalStorageUtils
import com.ycbjie.webviewlib.BridgeHandler
import com.ycbjie.webviewlib.BridgeWebView
import com.ycbjie.webviewlib.CallBackFunction

import java.net.URLEncoder

class WebActivity : BaseActivity() {
    private val web_view: BridgeWebView by lazy { findViewById<BridgeWebView>(R.id.web_view)!! }
    private val actionbar: View by lazy { findViewById<View>(R.id.actionbar)!! }
    /**
     * Index into guideLIst of the image the guide shows now; each tap moves it forward by one.
     */
    var guideIndex = 0
    var guideImage: ImageView? = null
    private val guideLIst = ArrayList<Int>()
    /**
     * Kept by the "scan" handler until onActivityResult answers it; a newer scan request replaces
     * it.
     */
    private var callBackFunction: CallBackFunction? = null
    private var isOther: Boolean = false
    private var dialog: Dialog? = null
    /**
     * While the web view has history, finish only steps back one page, so the activity closes from
     * the first page. The "finish" bridge handler calls super.finish to close directly.
     */
    override fun finish() {
        if (web_view.canGoBack()) {
            web_view.goBack()
        } else {
            super.finish()
        }
    }


    fun showGuide() {
        // The dialog and the image list are built only on the first call, so later calls reuse
        // them and add no duplicate entries.
        if (dialog == null) {
            // A stored "H1" selects the three-image guide; any other value, including null,
            // selects the two-image guide.
            if ("H1" == LocalStorageUtils.getInstance()["isH2"]) {
                guideLIst.addAll(arrayListOf(R.drawable.shelf_guide1, R.drawable.shelf_guide2, R.drawable.self_guide3))
            } else {
                guideLIst.addAll(arrayListOf(R.drawable.shelf_guide1_gm3, R.drawable.shelf_guide2_gm3))
            }
            dialog = Dialog(this, R.style.Dialog_fullscreen)
            dialog?.run {
                setCancelable(false)

                @SuppressLint("InflateParams") val view =
                    LayoutInflater.from(this@WebActivity).inflate(R.layout.activity_shelf_guide, null, false)
                guideImage = view.findViewById(R.id.iv_guide)
                setContentView(view)

                val dialogWindow = this.window!!
                val lp = dialogWindow.attributes

                // Looks up the platform status bar height so the dialog fills the screen below it,
                // e.g. a 2340 px screen with an 80 px bar gives a height of 2260.
                val resourceId = this@WebActivity.resources
                    .getIdentifier("status_bar_height", "dimen", "android")

                lp.width = DisplayUtil.getScreenWidth(this@WebActivity)
                lp.height = DisplayUtil.getScreenHeight(this@WebActivity) - resources.getDimensionPixelSize(resourceId)

            }
            guideImage?.setOnClickListener {
                // With three images, a tap at index 2 dismisses the dialog; at index 0 or 1 it
                // shows the next image.
                if (guideIndex == guideLIst.size - 1) {
                    //该关闭了
                    dialog?.dismiss()
                } else {
                    guideIndex++
                    guideImage?.setImageResource(guideLIst[guideIndex])
                }
            }
        }
        // The first image is set on every call to showGuide.
        guideImage?.setImageResource(guideLIst[0])

        dialog?.show()
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null result, such as a cancelled scan, is ignored; 101 is the code the "scan" handler
        // passes.
        if (data != null) {
            if (requestCode == 101) {
                //扫码
                callBackFunction?.onCallBack(data.getStringExtra("result"))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        isOther = intent.getBooleanExtra("isOther", false)

        // Passing true clears the disk cache as well as the memory cache.
        web_view.clearCache(true)

        if (isOther) {
            //显示actionBar
            actionbar.visibility = View.VISIBLE
            // This mode needs the "url" extra; without it the !! throws.
            web_view.loadUrl(intent.getStringExtra("url")!!)
            setTitleText(intent.getStringExtra("title"))
        } else {
            actionbar.visibility = View.GONE
            web_view.registerHandler("scan", object : BridgeHandler {
                override fun handler(data: String?, function: CallBackFunction?) {
                    callBackFunction = function
                    Log.i("API", "react:$data")
                    startActivityForResult(Intent(this@WebActivity, ScanActivity::class.java).apply {
                        putExtra("needResult", true)
                        // Any data other than "reactScanQrcode", including null, opens the scanner
                        // in barcode mode.
                        if ("reactScanQrcode" != data) {
                            putExtra("isBarcode", true)
                        }
                    }, 101)
                }
            })

            web_view.registerHandler("finish", object : BridgeHandler {
                override fun handler(data: String?, function: CallBackFunction?) {
                    super@WebActivity.finish()
                }

            })
            // The bridge data is passed on unchanged as the module id.
            web_view.registerHandler("issue", object : BridgeHandler {
                override fun handler(data: String?, function: CallBackFunction?) {
                    startActivity(Intent(this@WebActivity, HelpCenterActivity::class.java).apply { putExtra("moduleId", data) })
                }
            })
            // 库存管理
            val url =
                java.lang.String.format(
                    "https://stock.example/react/#/take-stock?compid=%s&roleId=%s&loginVer=%s&serverUrl=%s&verifycode=%s&customerId=%s&userid=%s&erpPwd=%s&erpType=%s&phone=%s&pwd=%s",
                    LocalStorageUtils.getInstance()["key_companycode"],
                    LocalStorageUtils.getInstance()["key_usergroupid"]
                    , if ("2" == LocalStorageUtils.getInstance()["key_login_ver"]) "2" else "1"
                    , LocalStorageUtils.getInstance()["key_server_url"]
                    , LocalStorageUtils.getInstance()["key_verify_code"]
                    , LocalStorageUtils.getInstance()["key_customerid"]
                    , LocalStorageUtils.getInstance()["key_userid"]
                    , URLEncoder.encode(LocalStorageUtils.encrypt(LocalStorageUtils.getInstance()["key_password"]), "UTF-8")
                    , LocalStorageUtils.getInstance()["isH2"]
                    , URLEncoder.encode(LocalStorageUtils.getInstance()["key_merchant_account"].toString(), "UTF-8")
                    , URLEncoder.encode(LocalStorageUtils.getInstance()["key_merchant_pwd"].toString(), "UTF-8")

                )
            // the query carries credentials, so only the part before it is logged
            Log.i("API", "CONSOLE url:${url.substringBefore("?")}")
            web_view.loadUrl(url)
            // The key includes the customer id, so the guide shows once per customer; storing "1"
            // afterward stops it on later visits.
            val key = "key_first_take_guide" + LocalStorageUtils.getInstance()["key_customerid"]
            if ("1" != LocalStorageUtils.getInstance()[key]) {
                showGuide()
                LocalStorageUtils.getInstance().putValue(key, "1")
            }
        }
    }

}
