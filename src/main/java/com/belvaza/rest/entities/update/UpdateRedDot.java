/*
 * Serializable set of four boolean flags, false by default, plus a version name that starts as an
 * empty string.
 */
package com.belvaza.rest.entities.update;

import java.io.Serializable;

public class UpdateRedDot implements Serializable
{
    public boolean my_dot=false;
    public boolean setting_dot=false;
    public boolean about_dot=false;
    public boolean update_dot=false;
    public String version_name="";
}
