/*
 * Holds one supervision application: its name, description, login user and password, and a single
 * mixed list of components. The typed getters filter that list with instanceof on every call and
 * return new lists, so nothing is cached. Equality and toString rely on the name alone.
 */
package br.com.dalrovex.mobile.lite.classes;

import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Alarm;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ApplicationComponent;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Connection;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Formulae;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.MonitoringScreen;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Tag;

import java.util.ArrayList;
import java.util.List;

public class Application {
	
	private String name;
	private String description;
	private List<ApplicationComponent> components;
	private String user;
	private String pass;
	
	/**
	 * Initialises every field to an empty value or list, so no getter returns null for an instance
	 * built this way.
	 */
	@SuppressWarnings("unused")
	private Application() {
		this.name = new String();
		this.description = new String();
		this.components = new ArrayList<ApplicationComponent>();
		this.user = new String();
		this.pass = new String();
	}
	
	public Application(String name,String description,String user,String pass) {
		this.name = name;
		this.description = description;
		this.components = new ArrayList<ApplicationComponent>();
		this.user = user;
		this.pass = pass;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getUser() {
		return user;
	}

	/**
	 * Plain String comparison, case-sensitive; a null argument gives false, since
	 * String.equals(null) is false.
	 */
	public boolean checkPass(String pass) {
		return (this.pass.equals(pass) ? true : false);
	}
	
	/**
	 * Exposes only the stored password's length.
	 */
	public int getPassLen() {
		return this.pass.length();
	}	
	
	/**
	 * Stores the given list itself, so later changes the caller makes to that list are visible
	 * here.
	 */
	public void setComponents(List<ApplicationComponent> components) {
		this.components = components;
	}
	
	/**
	 * Returns a copy, so callers can't add or remove stored components through it; the component
	 * objects themselves are shared.
	 */
	public List<ApplicationComponent> getComponents() {
		return new ArrayList<ApplicationComponent>(this.components);
	}
	
	/**
	 * Keeps the stored order and returns an empty list when no component matches; the other typed
	 * getters below work the same way for their own types.
	 */
	public List<Connection> getConnections() {
		List<Connection> ret = new ArrayList<Connection>();
		
		for(ApplicationComponent comp : this.getComponents())
			if(comp instanceof Connection)
				ret.add((Connection) comp);
		
		return ret;
	}
	
	public List<MonitoringScreen> getMonitoringScreens() {
		List<MonitoringScreen> ret = new ArrayList<MonitoringScreen>();
		
		for(ApplicationComponent comp : this.getComponents())
			if(comp instanceof MonitoringScreen)
				ret.add((MonitoringScreen) comp);
		
		return ret;
	}
	
	public List<Alarm> getAlarms() {
		List<Alarm> ret = new ArrayList<Alarm>();
		
		for(ApplicationComponent comp : this.getComponents())
			if(comp instanceof Alarm)
				ret.add((Alarm) comp);
		
		return ret;
	}
	
	public List<Tag> getTags() {
		List<Tag> ret = new ArrayList<Tag>();
		
		for(ApplicationComponent comp : this.getComponents())
			if(comp instanceof Tag)
				ret.add((Tag) comp);
		
		return ret;
	}
	
	public List<Formulae> getFormulaes() {
		List<Formulae> ret = new ArrayList<Formulae>();
		
		for(ApplicationComponent comp : this.getComponents())
			if(comp instanceof Formulae)
				ret.add((Formulae) comp);
		
		return ret;		
	}
	
	@Override
	public String toString() {
		return this.name;
	}
	
	@Override
	public boolean equals(Object obj) {
		Application app = null;		
		if(!(obj instanceof Application))
			return false;
		else
			app = (Application) obj;
		
		// Two applications with the same name are equal whatever their components or credentials.
		return app.getName().equals(this.getName());
	}
	
	@Override
	protected Object clone() throws CloneNotSupportedException {
		// The clone goes through the public constructor and gets a copied component list that
		// still refers to the same component objects.
		Application app = new Application(this.name,this.description,this.user,this.pass);
		app.setComponents(this.getComponents());
		
		return app;
	}	
}
