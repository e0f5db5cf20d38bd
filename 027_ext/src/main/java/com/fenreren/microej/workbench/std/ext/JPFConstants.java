package com.fenreren.microej.workbench.std.ext;

/**
 * Constant interface for JPF parameters. The option keys of this extension are written in
 * {@link JPFExtension} itself.
 */
public interface JPFConstants {

}
