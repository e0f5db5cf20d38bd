/*
 * Plain mutable holder for retrieve settings, with defaults set on the fields and no validation or
 * copying in any setter or getter.
 */
package com.fenreren.tools.ivy.option;

public class IvyRetrieveOptions {

	/**
	 * Ivy retrieve pattern: bracketed tokens are replaced per artifact, and parenthesised parts
	 * are dropped when their token has no value.
	 */
	public final static String DEFAULT_RETRIEVE_PATTERN = "[organisation](#[branch])#[module]#[artifact](-[classifier]).[ext]";
	
	/**
	 * "*" selects every configuration.
	 */
	private String _confs = "*";
	private boolean _transitive = true;
	private boolean _forcedResolve = true; 
    private String _retrievePattern = DEFAULT_RETRIEVE_PATTERN;
    /**
     * Defaults to false, the only value IvyLegacy.setResolutionSemantic accepts without throwing.
     */
    private boolean retrieveAsV2Module;
    
	public void setTransitive(boolean t) {
		_transitive = t;
	}
	public void setForcedResolve(boolean r) {
		_forcedResolve = r;
	}
	
	public void setConfs(String confs) {
		_confs = confs;
	}
	
    public void setRetrievePattern(String retrievePattern) {
        this._retrievePattern = retrievePattern;
    }
	
	public String getConfs() {
		return _confs;
	}
	
	public boolean isTransitive() {
		return _transitive;
	}
	public boolean isForcedResolve() {
		return _forcedResolve;
	}
	
    public String getRetrievePattern() {
        return _retrievePattern;
    }
    public boolean isRetrieveAsV2Module() {
        return retrieveAsV2Module;
    }
    public void setRetrieveAsV2Module(boolean retrieveAsV2Module) {
        this.retrieveAsV2Module = retrieveAsV2Module;
    }

}
