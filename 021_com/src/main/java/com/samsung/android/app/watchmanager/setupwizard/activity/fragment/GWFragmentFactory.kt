/*
 * Creates fragments for a FragmentManager by loading the class by name and calling its public
 * no-argument constructor. Each reflection failure becomes a Fragment.InstantiationException that
 * names the class and the likely cause.
 */
package com.samsung.android.app.watchmanager.setupwizard.activity.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import java.lang.reflect.InvocationTargetException

class GWFragmentFactory : FragmentFactory() {
    override fun instantiate(classLoader : ClassLoader, className : String) : Fragment {
        return try {
            val cls = loadFragmentClass(classLoader, className)
            // getConstructor only finds a public no-argument constructor, so a fragment without
            // one fails with NoSuchMethodException; an exception thrown inside the constructor
            // arrives wrapped as InvocationTargetException.
            cls.getConstructor().newInstance() as Fragment
        } catch (e : InstantiationException) {
            throw Fragment.InstantiationException("Unable to instantiate fragment $className: make sure class name exists, is public, and has an empty constructor that is public", e)
        } catch (e : IllegalAccessException) {
            throw Fragment.InstantiationException("Unable to instantiate fragment $className: make sure class name exists, is public, and has an empty constructor that is public", e)
        } catch (e : NoSuchMethodException) {
            throw Fragment.InstantiationException("Unable to instantiate fragment $className: could not find Fragment constructor", e)
        } catch (e : InvocationTargetException) {
            throw Fragment.InstantiationException("Unable to instantiate fragment $className: calling Fragment constructor caused an exception", e)
        }
    }
}
