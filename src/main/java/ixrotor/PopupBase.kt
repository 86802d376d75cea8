package ixrotor

/**
 * Base of the catalog filter popups; the publications screen tells them apart by type.
 */
abstract class PopupBase
