/*
 * Creates the QaOdcApiService implementation from a builder given the base URL and a client
 * derived from HttpClientProvider's shared client.
 */
package com.samsung.android.app.twatchmanager.update

import ed.u_2
import fd.b_2
import java.util.concurrent.TimeUnit
import m3.n_2
import network.HttpClientProvider

object QaOdcApiClient {
    private const val BASE_URL = "https://qa-odc.samsungapps.com/"

    /**
     * Kotlin's default lazy is synchronized, so getServiceInstance runs only once, on first
     * access.
     */
    val service: QaOdcApiService by lazy {
        getServiceInstance()
    }

    private fun getServiceInstance(): QaOdcApiService {
        return n_2(11)
            .apply {
                b(BASE_URL)
                i = u_2(
                    (HttpClientProvider.lazyClient.value as u_2).a()
                        .apply {
                            // The client derived for this service gets two durations of its own, 5
                            // and 15 seconds.
                            w = b_2.b(5L, TimeUnit.SECONDS)
                            x = b_2.b(15L, TimeUnit.SECONDS)
                        }
                )
            }
            .c()
            .c(QaOdcApiService::class.java)
    }
}
