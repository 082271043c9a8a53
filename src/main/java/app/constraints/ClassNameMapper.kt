/*
 * Maps a constraint controller to its runtime class's simple name.
 */
package app.constraints

internal val ClassNameMapper = { controller: ConstraintController ->
    controller.javaClass.simpleName
}
