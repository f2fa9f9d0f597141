/*
 * Adds Kotlin-lambda overloads of the four Play services Task listener methods. Each one wraps the
 * lambda in the matching listener interface and registers it on the given executor. It returns the
 * Task from that call, so calls can be chained.
 */
package com.veltavan.securtimeface.util.camera

import com.google.android.gms.tasks.OnCanceledListener
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import java.util.concurrent.Executor

/**
 * Extensions that take Kotlin lambdas as [Task] listeners.
 */
fun <TResult> Task<TResult>.addOnSuccessListener(
    executor: Executor,
    listener: (result: TResult) -> Unit
): Task<TResult> {
    // The explicit OnSuccessListener argument selects the Task member method rather than this
    // extension.
    return addOnSuccessListener(executor, OnSuccessListener{ listener(it) })
}


fun <TResult> Task<TResult>.addOnFailureListener(
    executor: Executor,
    listener: (exception: Exception) -> Unit
): Task<TResult> {
    return addOnFailureListener(executor, OnFailureListener { listener(it) })
}

fun <TResult> Task<TResult>.addOnCompleteListener(
    executor: Executor,
    listener: (result: Task<TResult>) -> Unit
): Task<TResult> {
    return addOnCompleteListener(executor, OnCompleteListener () { listener(it) })
}

fun <TResult> Task<TResult>.addOnCanceledListener(
    executor: Executor,
    listener: () -> Unit
): Task<TResult> {
    return addOnCanceledListener(executor, OnCanceledListener() { listener() })
}
