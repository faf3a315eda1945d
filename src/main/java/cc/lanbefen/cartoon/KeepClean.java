/*
 * Empty abstract base class that Params extends; it declares no members.
 */
package cc.lanbefen.cartoon;

public abstract class KeepClean {

}
