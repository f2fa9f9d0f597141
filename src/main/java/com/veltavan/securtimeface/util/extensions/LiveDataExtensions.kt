package com.veltavan.securtimeface.util.extensions

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

/**
 * Delivers each value of this LiveData once to each observer, null included. An observer added
 * later does not get a value already delivered.
 */
fun <T> LiveData<T>.toSingleEvent(): LiveData<T> {
    val result = SingleEventLiveData<T>()
    result.addSource(this) { result.value = it }
    return result
}

private class SingleEventLiveData<T> : MediatorLiveData<T>() {

    private val observers = mutableSetOf<PendingObserver<in T>>()

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        val pendingObserver = PendingObserver(observer)
        observers.add(pendingObserver)
        super.observe(owner, pendingObserver)
    }

    override fun observeForever(observer: Observer<in T>) {
        val pendingObserver = PendingObserver(observer)
        observers.add(pendingObserver)
        super.observeForever(pendingObserver)
    }

    // Called with the wrapper when a lifecycle ends, with the caller's observer otherwise.
    override fun removeObserver(observer: Observer<in T>) {
        val pendingObserver = observers.firstOrNull { it === observer || it.observer === observer }
        if (pendingObserver != null) {
            observers.remove(pendingObserver)
            super.removeObserver(pendingObserver)
        } else super.removeObserver(observer)
    }

    override fun setValue(value: T?) {
        observers.forEach { it.pending = true }
        super.setValue(value)
    }

    private class PendingObserver<T>(val observer: Observer<T>) : Observer<T> {
        var pending = false

        override fun onChanged(value: T) {
            if (pending) {
                pending = false
                observer.onChanged(value)
            }
        }
    }
}
