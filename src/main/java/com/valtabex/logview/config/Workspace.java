package com.valtabex.logview.config;

import com.valtabex.logview.util.AppUtils;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.HierarchicalConfiguration;
import org.apache.commons.configuration.XMLConfiguration;

/**
 * RepresentS a working set of projects
 */
public final class Workspace extends TreeItem {

	/**
	 * Stays null for a workspace built with the four-argument constructor until saveNew creates
	 * it. save throws while it is null, and addProject dereferences it.
	 */
	private XMLConfiguration xmlConfig = null;
	private String id = "";
	private String name = "";
	private String description = "";
	private String basePath2 = "";
	private String warning = "";	//to store any message to user
	private boolean showTempGage = false;
	private boolean current = false;	//is workspace active in navigator?

	//storage for any loaded projects
	private Hashtable projectsById = new Hashtable();
	private ArrayList projects = new ArrayList(20);
	
	/**
	 * A null id gets one generated as "wkspc_" plus the current time to the second, so two
	 * workspaces created in the same second share an id.
	 */
	public Workspace(String _id) {
		super(NodeType.WORKSPACE);
		if (_id != null) {
			id = _id;
		} else {
			//generate ID value for new workspaces
			DateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss");
			id = "wkspc_" + df.format(new Date());
		}
	}
	
	/**
	 * Constructor for new Workspace instances
	 */
	public Workspace(String _id, String _name, String _description, String _path) {
		this(_id);
		name = _name;
		description = _description;
		// The base path always ends in a separator so project keys can be appended directly, e.g.
		// "ws" becomes "ws/". A null _path throws NullPointerException.
		basePath2 = (_path.endsWith(File.separator) ? _path : _path + File.separator);
		current = true;		
	}
	
	/**
	 * Workspace instance from XMLConfiguration instance
	 */
	private Workspace(XMLConfiguration config) {
		// If the file has no id, getString returns null and a time-based id is generated instead.
		this(config.getString("id"));
		xmlConfig = config;
		basePath2 = xmlConfig.getBasePath();
		basePath2 = (basePath2.endsWith(File.separator) ? basePath2 : basePath2 + File.separator);
		name = xmlConfig.getString("name");
		description = xmlConfig.getString("description");
		dateCreated = xmlConfig.getString("dateCreated");
		current = xmlConfig.getBoolean("isCurrent");
		showTempGage = xmlConfig.getBoolean("showTempGage", false);
		
		//extract project info from configuration instance
		List projectList = xmlConfig.configurationsAt("projects.project");
		HierarchicalConfiguration sub;
		for (Iterator it = projectList.iterator(); it.hasNext();) {
			sub = (HierarchicalConfiguration) it.next();
			String id = sub.getString("path");
			// basePath2 was just given a trailing separator, so the stored project path is
			// resolved relative to the workspace folder.
			if (basePath2 != null) {
				id = basePath2 + id;
			}
			//load project info from its own configuration file
			Project p = Project.load(id);
			// A project that fails to load is skipped. Only the last failing path is kept in
			// warning.
			if (p != null) {
				p.setActive(sub.getBoolean("isOpen", false));
				projectsById.put(p.getKey(), p);
				//do ordinal positioning, if available
				try {
					// Inserting at the stored ordinal works only while it is no larger than the
					// current list size, so entries must appear in ascending ordinal order.
					// Otherwise the error is logged and the project is appended at the end.
					projects.add(p.getOrdinalPosition(), p);
				} catch (IndexOutOfBoundsException ioobe) {
					log.error("Error initializing workspace: " + name + " - invalid project ordinal position.", ioobe); 
					projects.add(p);
				}
			} else { 
				warning = "Workspace: " + name + " contains references to one or more projects that\n"
					+ "have missing or corrupt project folders!  Project path:\n" + id;
			}
		}
	}
	
	/**
	 * Returns all dataloggers from all projects in this workspace.
	 */
	public final Collection getChannels() {
		List list = new ArrayList();
		//process each project
		Project proj;
		for (Iterator it = projects.iterator(); it.hasNext();) {
			proj = (Project) it.next();
			//get standalone dataloggers for project
			Collection c = proj.getDataLoggers();
			for (Iterator it2 = c.iterator(); it2.hasNext();) {
				list.add(it2.next());
			}
			//get networked dataloggers for each network
			Collection groups = proj.getNetworks();
			for (Iterator g = groups.iterator(); g.hasNext();) {
				NetworkGroup grp = (NetworkGroup) g.next();
				c = grp.getDataLoggers();
				for (Iterator it2 = c.iterator(); it2.hasNext();) {
					list.add(it2.next());
				}				
			}
		}
		return list;
	}

	/**
	 * Returns text to display on tree
	 */
	@Override
	public final String getDisplayName() {
		// Falls back to description only when name is null; an empty name is returned as is.
		if (name != null) {
			return name;
		}
		return description;
	}


	/**
	 * DEfaults late bound ordinal position
	 * @see com.valtabex.logview.config.TreeItem#getOrdinalPosition()
	 */
	@Override
	public final int getOrdinalPosition() {
		return -1;
	}

	/**
	 * Remove a project from this workspace and save the workspace
	 */
	@Override
	public final boolean delete(TreeItem item) {
		// Returns false for non-Project items or when save fails. In the latter case the project
		// is already gone from both collections. A null item throws NullPointerException while
		// logging its class name.
		boolean success = false;
		try {
			if (item instanceof Project) {
				Project p = (Project) item;
				
				// remove from workspace collection
				projectsById.remove(p.getKey());
				projects.remove(p);
				//save workspace config
				save();
				success = true;
			} else {
				log.error("Workspace delete failed: wrong object type: " + item.getClass().getName());
			}
		} catch (ConfigParseException e) {
			log.error("Workspace delete failed: " + e.getMessage());
		}
		return success;
	}
	
	/**
	 * Load an existing workspace instance from supplied path
	 */
	public static Workspace load(final String path) {
		Workspace loaded = null;
		//load workspace from config; Workspace uses abbreviated workspace info to get
		//full details per project from individual project configuration files
		XMLConfiguration config = AppUtils.loadConfig(path, ".wkspc");
		// Returns null when the configuration cannot be loaded.
		if (config != null) {
			loaded = new Workspace(config);
		}
		return loaded;
	}

	/**
	 * See whether a project by this ID already included in workspace instance
	 */
	public final boolean hasProject(final String projectId) {
		if (projectsById.containsKey(projectId)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Return workspace description
	 */
	public final String getDescription() {
		return description;
	}
	
	/**
	 * Set workspace description
	 */
	public final void setDescription(String _description) {
		this.description = _description;
	}
	
	/**
	 * Return warning message, if any
	 */
	public final String getWarning() {
		return warning;
	}
	
	@Override
	public final String getBasePath() {
		return basePath2;
	}
	
	/**
	 * Return a Project instance, if present
	 */
	public final Project getProject(final String projectId) {
		// Returns null when no project has this key.
		Project proj = (Project) projectsById.get(projectId);
		return proj;
	}
	
	public final Collection getProjects() {
		// Returns the live list, so changes made by callers reorder the workspace itself.
		return projects;
	}
	
	/**
	 * Return workspace current status-true or false
	 */
	public final boolean isCurrent() {
		return current;
	}
	
	/**
	 * Set workspace current status
	 */
	public final void setCurrent(boolean _current) {
		current = _current;
	}

	/**
	 * Returns workspace name
	 * @return String
	 */
	@Override
	public final String getName() {
		return name;
	}
	
	/**
	 * Set workspace name
	 */
	public final void setName(String _name) {
		name = _name;
	}

	public final String getId() {
		return id;
	}

	public final void setId(String _id) {
		id = _id;
	}

	/**
	 * Save active workspace configuration
	 */
	@Override
	public final void save() throws ConfigParseException {
		if (xmlConfig == null) {
			throw new ConfigParseException("Invalid save operation.  Configuration does not exist for this workspace.");
		}
		//refresh workspace configuration
		xmlConfig.clear();

		//write workspace properties to configuration instance
		writeProperties(xmlConfig);
		
		int i = 0;
		//write each project entry to configuration instance
		for (Iterator it = projects.iterator(); it.hasNext(); i++) {
			Project p = (Project) it.next();
			// "(-1)" starts a new project node; the following keys without an index attach to that
			// newest node. The key is written as the path, and load resolves it against the base
			// path.
			xmlConfig.addProperty("projects.project(-1).id", p.getKey());
			xmlConfig.addProperty("projects.project.path", p.getKey());
			xmlConfig.addProperty("projects.project.isOpen", p.isActive());
			// The ordinal is set to the list position before the project saves, so the next load
			// rebuilds the same order.
			p.setOrdinalPosition(i);
			//save project config
			p.save();
		}
		// Save failures are logged and reported to the caller.
		try {
			xmlConfig.setEncoding("UTF-8");
			xmlConfig.save();
		} catch (ConfigurationException e) {
			log.error("Error saving existing workspace configuration: " + e);
			throw new ConfigParseException("Error saving existing workspace configuration: " + e.getMessage());
		}
	}
	
	/**
	 * Add a new project to this workspace
	 */
	public final void addProject(Project proj) throws ConfigParseException {
		// Null, empty and duplicate keys are all rejected with the same "already exists" message.
		if (proj.getKey() == null || proj.getKey().length() == 0 ||
				projectsById.containsKey(proj.getKey())) {
			throw new ConfigParseException("Project with this ID already exists");
		}
		//make sure there are no projects from this workspace with same name
		for (Iterator it = projectsById.values().iterator(); it.hasNext();) {
			Project p = (Project) it.next();
			// Names are compared case-sensitively. A project with a null name throws
			// NullPointerException here.
			if (p.getName().equals(proj.getName())) {
				throw new ConfigParseException("Project with ID: " + proj.getName() + " already exists");
			}
		}		
		//configure project pathing and repository on disk
		String newPath = basePath2 + proj.getKey();
		// The project is written to disk before it is registered, so a failing saveAs leaves the
		// workspace unchanged.
		proj.saveAs(newPath);

		//add to internal collection
		projectsById.put(proj.getKey(), proj);
		projects.add(proj);
		//add to configuration instance
		xmlConfig.addProperty("projects.project(-1).id", proj.getKey());
		xmlConfig.addProperty("projects.project.path", proj.getKey());
		//save into configuration file
		try {
			xmlConfig.setEncoding("UTF-8");
			xmlConfig.save();
		} catch (ConfigurationException e) {
			log.error("Error saving new project in workspace configuration: " + e);
			projectsById.remove(proj.getKey());
			projects.remove(proj);
			throw new ConfigParseException("Error saving new project in workspace configuration: " + e.getMessage());
		}
	}
	
	/**
	 * SAve workspace instance as new file at path; reuses the existing xml config if present. A
	 * failed file save throws ConfigParseException.
	 */
	public final void saveNew(String _path) throws ConfigParseException {

		//create new data storage for workspace instance
		if (xmlConfig == null) {
			// _path is used only when no configuration exists yet. Otherwise the existing file is
			// cleared and overwritten.
			xmlConfig = AppUtils.createConfig(_path, ".wkspc");
		} else {
			xmlConfig.clear();
		}
		//set date created property to present time		
		dateCreated = formatCurrentDate();

		//populate storage object with workspace property data
		writeProperties(xmlConfig);
		try {
			xmlConfig.setEncoding("UTF-8");
			xmlConfig.save();
		} catch (ConfigurationException e) {
			log.error("Error saving new project configuration: " + e);
			throw new ConfigParseException("Error saving new workspace configuration: " + e.getMessage());
		}
	}

	
	private void writeProperties(XMLConfiguration config) {
		//write properties for this workspace (forget projects for now)
		config.setProperty("id", id);
		config.setProperty("name", name);
		config.setProperty("description", description);
		config.setProperty("isCurrent", current);
		config.setProperty("dateCreated", dateCreated);
		config.setProperty("showTempGage", showTempGage);
	}

	/**
	 * Replaces the ordered project list with the given nodes
	 */
	@Override
	public final void populate(List nodes) {
		//on workspace level, nodes are existing Project objects
		projects.clear();
		for (Iterator it = nodes.iterator(); it.hasNext();) {
			projects.add((Project) it.next());
		}
	}

	/**
	 * Search heirarchy of this workspace for datalogger matching id
	 * @return Datalogger
	 */
	public final Datalogger findChannel(String id) {
		Datalogger result = null;
		//walk nodes and check each one until a match is found
		for (Iterator it = projectsById.values().iterator(); it.hasNext();) {
			Project p = (Project) it.next();
			result = p.findNode(id);
			if (result != null) {
				break;
			}
		}
		return result;  
	}

}
