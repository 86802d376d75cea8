/*
 * Every logging call, static or through an instance alias, goes to one RootLogger, which forwards
 * it to Timber at the priority its method name maps to. A one-shot tag is stored on that shared
 * logger and used up by whichever call comes next, from any thread. So tag(...) has to be followed
 * straight away by the call it is meant to label. plant adds Timber trees; Timber prints nothing
 * until at least one tree is planted.
 */
package app.logging

import timber.log.Timber

/**
 * The app's logging facade over Timber. The static calls log through the one root logger; tag(t)
 * gives the next call on it that tag, as Timber.tag does. Errors (log, logError, logException,
 * report, error) go out at error priority, so a planted crash-reporting tree sees them.
 */
class Logger2 private constructor() {

    /** The calls of a logger; the other nested names are the same logger under its callers' names. */
    interface Tree {
        fun tag(tag: String?): Tree
        fun setTag(tag: String?)
        fun log(t: Throwable?)
        fun log(message: String?)
        fun logException(t: Throwable?)
        fun d(t: Throwable?)
        fun d(message: String?, vararg args: Any?)
        fun e(t: Throwable?)
        fun e(t: Throwable?, message: String?, vararg args: Any?)
        fun i(message: String?, vararg args: Any?)
        fun w(message: String?, vararg args: Any?)
        fun verbose(message: String?, vararg args: Any?)
        fun debug(t: Throwable?)
        fun debug(message: String?, vararg args: Any?)
        fun info(message: String?, vararg args: Any?)
        fun warn(message: String?, vararg args: Any?)
        fun warning(message: String?, vararg args: Any?)
        fun error(t: Throwable?)
        fun error(t: Throwable?, message: String?, vararg args: Any?)
        fun error(message: String?, vararg args: Any?)
    }

    /**
     * These interfaces add no methods. RootLogger implements them all, so the one instance fits
     * wherever any of these types is expected.
     */
    interface Logger3 : Tree
    interface Delegate : Tree
    interface TaggedLogger : Tree
    interface Channel : Tree
    interface Facade : Tree
    interface Writer : Tree

    /** The root logger: a tag set on it applies to its next call only. */
    class RootLogger internal constructor() : Logger3, Delegate, TaggedLogger, Channel, Facade, Writer {
        /**
         * Volatile, so a tag set on one thread is seen by the next call made on another thread.
         */
        @Volatile
        private var pendingTag: String? = null

        /**
         * Picks the Timber tree for one call. Untagged calls use Timber's shared forest. A pending
         * tag is used up here, so it covers only this call.
         */
        private fun timber(): Timber.Tree {
            val tag = pendingTag ?: return Timber.asTree()
            // Cleared before logging: tag("Net").d("a") followed by d("b") logs "a" under Net and
            // "b" untagged.
            pendingTag = null
            return Timber.tag(tag)
        }

        /**
         * Returns this, so the tag can be chained straight into the call it labels.
         */
        override fun tag(tag: String?): Tree {
            pendingTag = tag
            return this
        }

        /**
         * Has the same one-shot effect as tag; no tag stays in place after the next call.
         */
        override fun setTag(tag: String?) {
            pendingTag = tag
        }

        /**
         * log(Throwable) goes out at error priority, while log(String) just below goes out at
         * debug priority.
         */
        override fun log(t: Throwable?) = timber().e(t)
        override fun log(message: String?) = timber().d(message)
        override fun logException(t: Throwable?) = timber().e(t)
        override fun d(t: Throwable?) = timber().d(t)
        override fun d(message: String?, vararg args: Any?) = timber().d(message, *args)
        override fun e(t: Throwable?) = timber().e(t)
        override fun e(t: Throwable?, message: String?, vararg args: Any?) = timber().e(t, message, *args)
        override fun i(message: String?, vararg args: Any?) = timber().i(message, *args)
        override fun w(message: String?, vararg args: Any?) = timber().w(message, *args)
        /**
         * verbose maps to Timber's v, and warn and warning both map to w.
         */
        override fun verbose(message: String?, vararg args: Any?) = timber().v(message, *args)
        override fun debug(t: Throwable?) = timber().d(t)
        override fun debug(message: String?, vararg args: Any?) = timber().d(message, *args)
        override fun info(message: String?, vararg args: Any?) = timber().i(message, *args)
        override fun warn(message: String?, vararg args: Any?) = timber().w(message, *args)
        override fun warning(message: String?, vararg args: Any?) = timber().w(message, *args)
        override fun error(t: Throwable?) = timber().e(t)
        override fun error(t: Throwable?, message: String?, vararg args: Any?) = timber().e(t, message, *args)
        override fun error(message: String?, vararg args: Any?) = timber().e(message, *args)
    }

    companion object {
        /**
         * The single logger behind every field alias below and every static call.
         */
        private val ROOT_LOGGER = RootLogger()

        /**
         * All these fields hold the same instance, so a tag set through one of them applies to the
         * next call made through any of them.
         */
        @JvmField val logger = ROOT_LOGGER
        @JvmField val instance = ROOT_LOGGER
        @JvmField val tree = ROOT_LOGGER
        @JvmField val writer = ROOT_LOGGER
        @JvmField val facade = ROOT_LOGGER
        @JvmField val channel = ROOT_LOGGER
        @JvmField val main = ROOT_LOGGER
        @JvmField val root = ROOT_LOGGER
        @JvmField val ROOT = ROOT_LOGGER
        @JvmField val log = ROOT_LOGGER
        @JvmField val default = ROOT_LOGGER

        /** Adds a destination for the log (a file, a crash reporter). */
        @JvmStatic fun plant(tree: Timber.Tree) = Timber.plant(tree)

        /**
         * The static tag sets the shared pending tag and returns the root logger, so chaining
         * works just as it does on an instance.
         */
        @JvmStatic fun tag(tag: String?): Tree = ROOT_LOGGER.tag(tag)
        @JvmStatic fun setTag(tag: String?) = ROOT_LOGGER.setTag(tag)
        @JvmStatic fun log(t: Throwable?) = ROOT_LOGGER.log(t)
        @JvmStatic fun log(message: String?) = ROOT_LOGGER.log(message)
        @JvmStatic fun logException(t: Throwable?) = ROOT_LOGGER.logException(t)
        /**
         * logError and report are extra names for error(Throwable) and log at error priority.
         */
        @JvmStatic fun logError(t: Throwable?) = ROOT_LOGGER.error(t)
        @JvmStatic fun report(t: Throwable?) = ROOT_LOGGER.error(t)
        @JvmStatic fun d(t: Throwable?) = ROOT_LOGGER.d(t)
        @JvmStatic fun d(message: String?, vararg args: Any?) = ROOT_LOGGER.d(message, *args)
        @JvmStatic fun e(t: Throwable?) = ROOT_LOGGER.e(t)
        @JvmStatic fun e(t: Throwable?, message: String?, vararg args: Any?) = ROOT_LOGGER.e(t, message, *args)
        @JvmStatic fun i(message: String?, vararg args: Any?) = ROOT_LOGGER.i(message, *args)
        @JvmStatic fun w(message: String?, vararg args: Any?) = ROOT_LOGGER.w(message, *args)
        @JvmStatic fun debug(t: Throwable?) = ROOT_LOGGER.debug(t)
        @JvmStatic fun debug(message: String?, vararg args: Any?) = ROOT_LOGGER.debug(message, *args)
        @JvmStatic fun info(message: String?, vararg args: Any?) = ROOT_LOGGER.info(message, *args)
        @JvmStatic fun warning(message: String?, vararg args: Any?) = ROOT_LOGGER.warning(message, *args)
        @JvmStatic fun error(t: Throwable?) = ROOT_LOGGER.error(t)
        @JvmStatic fun error(t: Throwable?, message: String?, vararg args: Any?) = ROOT_LOGGER.error(t, message, *args)
        @JvmStatic fun error(message: String?, vararg args: Any?) = ROOT_LOGGER.error(message, *args)
    }
}
