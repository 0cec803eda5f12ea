/*
 * Declares one suspending verify call, which QaOdcApiClient.service implements.
 */
package com.samsung.android.app.twatchmanager.update

import ae.a_2
import ae.o_2
import ed.c0_2
import ed.y_2

interface QaOdcApiService {
    @o_2("ods.as")
    suspend fun verify(@a_2 body: y_2): c0_2
}
