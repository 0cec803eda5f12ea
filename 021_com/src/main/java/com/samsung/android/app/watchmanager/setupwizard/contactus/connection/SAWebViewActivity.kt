/*
 * Hosts a WebView on the sign-in page, built from the property's address, the requested scope and
 * the redirect address. The WebView's client watches each navigation and turns a request to the
 * redirect address into a token Bundle instead of loading it. The activity finishes after any
 * redirect, signed in or not.
 */
package com.samsung.android.app.watchmanager.setupwizard.contactus.connection

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.samsung.android.app.twatchmanager.log.AppLogger
import com.samsung.android.app.watchmanager.databinding.SaWebviewBinding

/**
 * Sign-in through the account server's web page, on phones without the maker's account app
 * (SALoginHelper opens it there, with the scope it asks for under "intent_data_scope_key"). When
 * the page sends the browser back to [REDIRECT_URI], the token data it carries (access_token,
 * user_id, refresh_token, auth_server_url) goes to SALoginHelper in its in-app broadcast, under
 * "SA_WEBVIEW_LOGIN_RESULT". Leaving the page without it ends the sign-in with no broadcast.
 */
class SAWebViewActivity : AppCompatActivity() {
    companion object {
        private const val TAG = "[SA]SAWebViewActivity"

        /** Setting: the sign-in page's address; unset, this machine. */
        const val SIGNIN_URL_PROPERTY = "sa.signin.url"
        const val REDIRECT_URI = "gw://sa.webview.login"
        const val ACTION_LOGIN_SUCCESS = "com.samsung.android.app.watchmanager.ACTION_SA_WEBVIEW_LOGIN_SUCCESS"
        const val EXTRA_LOGIN_RESULT = "SA_WEBVIEW_LOGIN_RESULT"
        private val TOKEN_KEYS = arrayOf("access_token", "user_id", "refresh_token", "auth_server_url")
    }

    private lateinit var binding: SaWebviewBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SaWebviewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The WebView is made in code and placed into the layout's webv container before loading
        // starts.
        val webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // A null request is left to the WebView to load.
                val url = request?.url ?: return false
                if (!url.toString().startsWith(REDIRECT_URI)) {
                    return false
                }
                onRedirected(url)
                // Returning true stops the WebView from loading the redirect address itself.
                return true
            }
        }
        binding.webv.addView(webView)
        // With no scope extra, the scope parameter is sent empty.
        webView.loadUrl(getSignInUrl(intent.getStringExtra("intent_data_scope_key").orEmpty()))
    }

    private fun getSignInUrl(scope: String): String {
        return Uri.parse(System.getProperty(SIGNIN_URL_PROPERTY, "http://localhost")).buildUpon()
            .appendQueryParameter("scope", scope)
            .appendQueryParameter("redirect_uri", REDIRECT_URI)
            .build().toString()
    }

    private fun onRedirected(url: Uri) {
        val result = Bundle()
        for (key in TOKEN_KEYS) {
            // A missing parameter is stored as "", so the Bundle always holds all four keys.
            result.putString(key, url.getQueryParameter(key).orEmpty())
        }
        // Only access_token decides success; the other three values may be empty.
        val signedIn = !result.getString("access_token").isNullOrEmpty()
        AppLogger.i(TAG, "onRedirected", "signed in : $signedIn")
        if (signedIn) {
            // setPackage limits the broadcast to receivers in this app's package.
            sendBroadcast(
                Intent(ACTION_LOGIN_SUCCESS).setPackage(packageName).putExtra(EXTRA_LOGIN_RESULT, result)
            )
        }
        finish()
    }
}
