/*
 * Host activity contract that supplies the current search query and the selected controller.
 */
package com.obronex.koolcode;

import com.obronex.koolcode.lib.Controller;

public interface IControllerActivity {
    public String getQuery();
    public Controller getController();
}
