package com.fenrenix.tde.ui;

/**
 * A page that shows the kind of build (standard or debug) the project's build stream makes.
 */
public interface IOS2200BuildPage {

	void setBuildType(int buildType);
}
