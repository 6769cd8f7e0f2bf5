/*
 * Declares an empty final class with no members in this package.
 */
package pt.brileza.android.gestechEquione.db;

public final class DatabaseManager$$ExternalSyntheticBackport0 {}
