package com.norsania.plugin.pdi;

import com.servoy.j2db.scripting.IScriptObject;

import java.net.URISyntaxException;

import net.fortuna.ical4j.model.Parameter;
import net.fortuna.ical4j.model.ParameterFactoryImpl;
import net.fortuna.ical4j.model.ParameterFactoryRegistry;

/**
 * A parameter to a property.
 */
public class PdiParameter implements IScriptObject {

    private String name;
    private String value;
    private Parameter param;
    
    public PdiParameter(Parameter param) {
        super();
        this.param = param;
    }
    
    /**
     * The parameter is created by the ical4j factory from its name and value; a malformed URI
     * value throws.
     */
    public PdiParameter(String name, String value) throws URISyntaxException {
        ParameterFactoryImpl pfi = new ParameterFactoryRegistry();
        param = pfi.createParameter(name, value);
    }
    
    /**
     * Get the name of the parameter.
     * @return The name of the parameter.
     */
    public String js_getName() {
        // Read from the wrapped Parameter.
        return param.getName();
    }

    /**
     * @return Returns the param.
     */
    public Parameter getParam() {
        return param;
    }
    
    /**
     * The value of this parameter.
     * @return The value of the parameter.
     */
    public String js_getValue() {
        // Read from the wrapped Parameter, as for name.
        return param.getValue();
    }

    /**
     * @param param The param to set.
     */
    public void setParam(Parameter param) {
        this.param = param;
    }
    
    public Class[] getAllReturnedTypes()
    {
        return null;
    }
    
    public String[] getParameterNames(String methodName)
    {
        return null;
    }
    
    public String getSample(String methodName)
    {
        return null;
    }
    
    public String getToolTip(String methodName)
    {
        return null;
    }
    
    public boolean isDeprecated(String method)
    {
        return false;
    }

}
