/*
 * Shows fragments in the activity's R.id.container in one of two ways: it adds one on top of the
 * current fragment with a back stack entry, or it clears the container and adds a new one.
 * updateFragment first checks that the activity is alive and skips a repeat of the displayed class
 * unless forced. It then optionally pops the back stack and builds the transaction on the UI
 * thread. A transaction runs at once only when the activity is at least RESUMED; otherwise it is
 * held in pendingTransaction, run from onResume, and dropped in onDestroy.
 */
package com.samsung.android.app.watchmanager.setupwizard.activity.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.samsung.android.app.twatchmanager.log.AppLogger
import com.samsung.android.app.watchmanager.R
import java.util.ArrayList

@Suppress("UNCHECKED_CAST")
@SuppressLint("AppLaunchForbiddenDetector")
class FragmentUpdater(activity: Context) : DefaultLifecycleObserver {

    private val TAG = "FragmentUpdater"

    /**
     * Null when the given context is not an AppCompatActivity; then no observer is registered and
     * isActivityDestroyed makes every updateFragment call return early.
     */
    private val activity = activity as? AppCompatActivity

    /**
     * Single slot: a second deferred request made before onResume overwrites the first, so only
     * the latest one runs.
     */
    private var pendingTransaction : (() -> Unit)? = null

    /**
     * Every fragment added by this class gets this same tag.
     */
    private var FRAGMENT_TAG : String = "tUHMFragment"

    init {
        // Registering as an observer is what lets onResume flush a deferred transaction and
        // onDestroy clean up.
        this.activity?.lifecycle?.addObserver(this)
    }

     fun updateFragment(nextFragment : Class<out Fragment>, option : FragmentOption) {
        updateFragment(nextFragment, null, option)
    }

    /**
     * This will display given fragment, adding it or replacing the current one according to option.
     * @param nextFragment : fragment you want to display to user.
     * @param bundle : extra bundle if required.
     * */
    fun updateFragment(nextFragment : Class<out Fragment>, bundle : Bundle?, option : FragmentOption) {

        val newBundle = bundle ?: Bundle()

        AppLogger.i(TAG, "updateFragment", "fragmentName:${nextFragment.simpleName} bundle:$newBundle, option:$option")

        if (isActivityDestroyed()) return

        // The same-class check is bypassed when isForceSet is true, which is the Builder default
        // and so holds for both presets; only an option built with setIsForceSet(false) skips a
        // repeat of the displayed fragment.
        if (checkIfNextFragmentIsSame(nextFragment) && !option.isForceSet) return

        if (option.popCurrentStack) popCurrentStack()

        // Add takes priority: when both addFragment and replaceFragment are set only the add runs,
        // and when neither is set nothing is shown beyond the optional pop.
        if (option.addFragment) {
            commitAddFragmentTransaction(nextFragment, newBundle)
            return
        }

        if (option.replaceFragment) {
            commitReplaceFragmentTransaction(nextFragment, newBundle)
        }
    }

    /*
    * Check if the fragment requested to display to user is same as currently displayed
    * */
    private fun checkIfNextFragmentIsSame(nextFragment : Class<out Fragment>) : Boolean {
        val activity = activity ?: return false
        val fragmentManager = activity.supportFragmentManager ?: return false
        // Compares the exact runtime class, so a subclass of nextFragment counts as a different
        // fragment.
        val currentFragment = fragmentManager.findFragmentById(R.id.container)
        currentFragment?.let {
            val result = it.javaClass == nextFragment
            AppLogger.i(TAG, "updateFragment", "current fragment ${it::class.simpleName}, result ? $result")
            return result
        }

        return false
    }

    /*
    * This will remove all fragments in container and replace it with newly launched fragment.
    * */
    @Suppress("UNCHECKED_CAST")
    private fun commitReplaceFragmentTransaction(nextFragment : Class<out Fragment>, bundle : Bundle) : Boolean {
        // The state check and the pendingTransaction write both run on the UI thread, the same
        // thread that calls onResume.
        activity?.runOnUiThread {
            val transaction : () -> Unit = {
                AppLogger.i(TAG, "commitReplaceFragmentTransaction", "replace fragment ...")
                try {
                    val fragmentManager = activity!!.supportFragmentManager

                    val currentFragment = fragmentManager.findFragmentById(R.id.container)

                    // Pops one back stack entry first, and only when a fragment is shown, its
                    // state is not yet saved and the stack is non-empty; if the synchronous pop
                    // throws, an asynchronous pop is queued instead.
                    if (currentFragment != null && !currentFragment.isStateSaved && fragmentManager.backStackEntryCount > 0) {
                        try {
                            fragmentManager.popBackStackImmediate()
                        } catch (e : Exception) {
                            AppLogger.i(TAG, "commitReplaceFragmentTransaction", "Do popBackStack instead 'Immediate'")
                            fragmentManager.popBackStack()
                        }
                    }

                    val ft = fragmentManager.beginTransaction()

                    val removeFragmentList = ArrayList<Fragment>()

                    // Collects every fragment attached to the container id so the new fragment
                    // ends up alone there; for example, two earlier add calls leave two fragments
                    // in the container, and both are removed here.
                    fragmentManager.fragments.forEach {
                        val fragment = it as Fragment
                        if (fragment.id == R.id.container) {
                            removeFragmentList.add(fragment)
                        }
                    }

                    removeFragmentList.forEach {
                        ft.remove(it)
                    }

                    currentFragment?.let {
                        ft.remove(currentFragment)
                    }

                    ft.add(R.id.container, nextFragment, bundle, FRAGMENT_TAG)

                    ft.commit()

                    // Forces the committed transaction to run now, so a following updateFragment
                    // sees the new fragment through findFragmentById.
                    executeTransaction()

                } catch (e : Exception) {
                    AppLogger.info("exception : ", e.message, TAG, "commitReplaceFragmentTransaction")
                }
            }

            AppLogger.i(TAG, "commitReplaceFragmentTransaction", "current state : ${activity!!.lifecycle.currentState}")

            // Run now when resumed, otherwise keep it until onResume.
            if (activity!!.lifecycle.currentState >= Lifecycle.State.RESUMED) {
                transaction.invoke()
                return@runOnUiThread
            }

            AppLogger.i(TAG, "commitReplaceFragmentTransaction", "can't perform transaction right now")
            pendingTransaction = transaction
        }
        return true
    }

    /*
    * This will add the fragment on top of existing fragments in container id R.id.container.
    * */
    @Suppress("UNCHECKED_CAST")
    private fun commitAddFragmentTransaction(nextFragment : Class<out Fragment>, bundle : Bundle) : Boolean {
        activity?.runOnUiThread {
            val transaction : () -> Unit = {
                AppLogger.i(TAG, "commitAddFragmentTransaction", "add fragment ...")
                val fragmentManager = activity!!.supportFragmentManager

                try {
                    val ft = fragmentManager.beginTransaction()

                    ft.add(R.id.container, nextFragment, bundle, FRAGMENT_TAG)
                    // The back stack entry lets a back press undo this add, removing the new
                    // fragment and showing the hidden one again.
                    ft.addToBackStack(null)

                    // Read before the commit, so this finds the fragment displayed before the add
                    // and hides it rather than the new one.
                    fragmentManager.findFragmentById(R.id.container)?.let {
                        ft.hide(it)
                    }

                    ft.commit()

                    executeTransaction()

                } catch (e : Exception) {
                    AppLogger.d(TAG, "can't execute transaction due to exception : ${e.message}")
                }
            }

            AppLogger.i(TAG, "commitAddFragmentTransaction", "current state : ${activity!!.lifecycle.currentState}")

            // Run now when resumed, otherwise keep it until onResume.
            if (activity!!.lifecycle.currentState >= Lifecycle.State.RESUMED) {
                transaction.invoke()
                return@runOnUiThread
            }

            AppLogger.i(TAG, "commitAddFragmentTransaction", "can't perform transaction right now")
            pendingTransaction = transaction
        }
        return true
    }

    private fun executeTransaction() {
        try {
            activity?.supportFragmentManager?.let {
                it.executePendingTransactions()
            }
            AppLogger.i(TAG, "executeTransaction", "executed ...")
        } catch (e : Exception) {
            e.printStackTrace()
        }
    }

    private fun isActivityDestroyed() : Boolean {

        // Also true while the activity is finishing, so no transaction is started for an activity
        // on its way out.
        val destroyed = (activity == null) || activity.isFinishing || activity.isDestroyed

        AppLogger.logFlag("will return ? ", TAG, "isActivityDestroyed", destroyed)

        return destroyed
    }

    private fun popCurrentStack() {
        try {
            activity?.supportFragmentManager?.let {
                // Only queues the pop; since transactions run in queue order it is applied before
                // the add or replace committed after it.
                it.popBackStack()
            }
            AppLogger.i(TAG, "popBackStack", "requested successfully")
        } catch (e : Exception) {
            e.printStackTrace()
        }

    }

    override fun onCreate(owner : LifecycleOwner) {
        super.onCreate(owner)
    }

    override fun onStart(owner : LifecycleOwner) {
        super.onStart(owner)
    }

    override fun onResume(owner : LifecycleOwner) {
        AppLogger.i(TAG, "onResume", "has pending transaction ? $pendingTransaction")
        // Runs the deferred transaction now that the activity is resumed, then clears the slot so
        // it cannot run twice.
        pendingTransaction?.invoke()
        pendingTransaction = null
    }

    override fun onPause(owner : LifecycleOwner) {
        super.onPause(owner)
    }

    override fun onStop(owner : LifecycleOwner) {
        super.onStop(owner)
    }

    override fun onDestroy(owner : LifecycleOwner) {
        AppLogger.i(TAG, "onDestroy", "starts..")
        // Unregisters this observer and drops any deferred transaction so it never runs against
        // the destroyed activity.
        activity?.lifecycle?.removeObserver(this)
        pendingTransaction = null
    }
}
