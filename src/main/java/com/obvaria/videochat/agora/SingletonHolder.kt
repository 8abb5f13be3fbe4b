/*
 * Lazily creates one instance of T from the argument of the first getInstance call, using
 * double-checked locking. A volatile read serves calls after creation, and creation happens while
 * synchronized on the holder. The creator is then set to null, so later arguments are never used.
 */
package com.obvaria.videochat.agora

open class SingletonHolder<out T : Any, in A>(creator: (A) -> T) {
    private var creator: ((A) -> T)? = creator
    @Volatile private var instance: T? = null
    fun getInstance(arg: A): T {
        val i = instance
        if (i != null) {
            return i
        }
        return synchronized(this) {
            val i2 = instance
            if (i2 != null) {
                i2
            } else {
                val created = creator!!(arg)
                instance = created
                creator = null
                created
            }
        }
    }
}
