/*
 * Builds both support addresses once, at construction, from one builder that carries the app query
 * parameter; each address adds its own path segment to a fresh copy.
 */
package com.samsung.android.app.watchmanager.setupwizard.contactus

import android.content.Context
import android.net.Uri

/**
 * Addresses of the maker's support pages for this app: [applicationURI] is the FAQ page handed to
 * the support app (its "faqUrl"), [browserURI] the contact page opened in a browser where that app
 * is missing. Both carry this app's package name. Setting: the support site's address is the
 * system property [SERVER_URL_PROPERTY] (unset: this machine).
 */
class ContactUs(context: Context) {
    companion object {
        const val SERVER_URL_PROPERTY = "contactus.server.url"
    }

    private val base = Uri.parse(System.getProperty(SERVER_URL_PROPERTY, "http://localhost")).buildUpon()
        .appendQueryParameter("app", context.packageName)

    val applicationURI: String = base.build().buildUpon().appendPath("faq").build().toString()

    val browserURI: String = base.build().buildUpon().appendPath("contactus").build().toString()
}
