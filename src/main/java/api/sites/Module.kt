/*
 * Pairs a module id with an optional parent id, which may be null.
 */
package api.sites

data class Module(val moduleId: String, val parentId: String?)
