// Stands in for the Btrieve engine and its data dictionary: the handle type of one legacy file.
package btrieve;

/**
 * A legacy file handle. Its one caller only declares a variable of this type and never uses it,
 * so the class has no members.
 */
public class BtrieveFile {
}
