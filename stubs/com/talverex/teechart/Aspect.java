// Stand-in for the teechart library's chart aspect (2D/3D view).
package com.talverex.teechart;

public class Aspect {

	public boolean view3D = true;

	public void setView3D(boolean view3D) {
		this.view3D = view3D;
	}
}
