package com.ralnoro.dplycmn.planning;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Enum that represents the various purposes that a machine in a deployment can
 * have.
 *
 */
public enum MachinePurpose {
	//@formatter:off
	//
	// canonical name, display name, target topology(s) (first is primary), always shown?, more info, machine description items, Critical 12bytes Diff List, step anterior 12bytes list, aliases
	//
	METADATA(
			"SrvMetadata",
			"Metadata Server",
			java.util.Arrays.asList( MachineTopologyTarget.METADATA ),
			true,
			"The SAS Metadata Server controls access to a central repository of metadata that is shared by all of the applications in the system. The SAS Metadata Server enables centralized control so that all users access consistent and accurate data. "
		    + "The metadata repository stores information about the following: "
			+ "</P><UL>"
			+ "<LI>the enterprise data sources and data structures that are accessed by SAS intelligence applications</LI>"
			+ "<LI>the products that are created and used by SAS applications (including information maps, OLAP cubes, report definitions, stored process definitions, and portal content definitions)</LI>"
			+ "<LI>the SAS and third-party servers that participate in the system</LI>"
			+ "<LI>the users and groups of users that use the system</LI>"
			+ "<LI>the levels of access that users and groups have to resources</LI>"
			+ "</UL>"
			+ "<P>SAS Management Console is the central management tool that you use to manage the metadata server and the metadata repository.</P>"
			+ "<P>The SAS Metadata Server is an in-memory process. That is, all queried and updated metadata will be held in memory by the server.  In order to avoid any processing conflicts, SAS recommends "
					+ "the SAS Metadata Server be a standalone machine for optimal processing and stability. However, it is possible to run the SAS Metadata Server on the same machine as the SAS Application Server."
					+ " There is no additional SAS software licensing for the placement of the SAS Metadata server on a separate box, as your existing license allows for this; however, platform specific software "
					+ "may need to be shipped.</P>",
			java.util.Arrays.asList( MachineDescriptionItem.TYPE, MachineDescriptionItem.MODEL, MachineDescriptionItem.NETWORK, MachineDescriptionItem.IO_PATHS ),
			java.util.Arrays.asList(new String[]{"METADATASRV"}),
			new ArrayList<String>(),
			java.util.Arrays.asList(new String[]{"MDS"})
	),
	METADATA_NODE(
			"SrvMetadataNode",
			"Metadata Server Node",
			java.util.Arrays.asList( MachineTopologyTarget.METADATA_NODE ),
			false,
			"The Metadata Server Node adds a cluster node to the metadata server in order to support high availability and load balancing. "
			+ "Each cluster node will maintain a complete, up-to-date copy of the metadata for this deployment. "
			+ "A metadata server cluster requires at least three nodes, including the original metadata server deployment. "
			+ " See the <span style=\"font-style: italic\">Intelligence Platform: System Administrative Guide</span> for more information on metadata server clusters.",
			java.util.Arrays.asList( MachineDescriptionItem.TYPE, MachineDescriptionItem.MODEL, MachineDescriptionItem.NETWORK, MachineDescriptionItem.IO_PATHS ),
			java.util.Arrays.asList(new String[]{"METADATASRVN"}),
			new ArrayList<String>(),
			java.util.Arrays.asList(new String[]{"MDN"})
	),
	DATA_MANAGEMENT(
			"DataMgt",
			"Data Management Server",
			java.util.Arrays.asList( MachineTopologyTarget.SAS_APP ),
			false,
			"The Data Management Server machine contains a collection of the Data Management servers that do not require Base SAS and do not run on z/OS. This server runs DataFlux Data Management Platform jobs and supports federated data access. "
			+ "For customer orders from before November 2014, the products that run on this server have their own SAS Installation Data file (SID file) that is prefixed with \"DMP\". "
			+ "Customer orders from November 2014 and later will use SID files prefixed with \"SAS\". For all orders, regardless of date, these SID files are not managed by the "
			+ "SAS Deployment Wizard and must be managed by the user. See the product READMEs that come with a deployment or the product administration guides for further help.",
			java.util.Arrays.asList( MachineDescriptionItem.TYPE, MachineDescriptionItem.MODEL, MachineDescriptionItem.NETWORK, MachineDescriptionItem.IO_PATHS ),
			java.util.Arrays.asList(new String[]{"DMSVR", "DFAUTHSVR", "DFFEDSVR"}),
			new ArrayList<String>(),
			java.util.Arrays.asList(new String[]{"Data Management", "DMG"})
	),
	/**
	 * No description items are given here, so this purpose yields an empty set when asked which
	 * items to query.
	 */
	RT_OLAP_SERVER(
			"RTOLAPServer",
			"Real-Time OLAP Scalable Performance Data Server",
			java.util.Arrays.asList( MachineTopologyTarget.RT_OLAP_SERVER ),
			false,
			"Grid-enabled Real-Time OLAP Server with SPD Server.",
			new ArrayList<MachineDescriptionItem>(),
			new ArrayList<String>(),
			new ArrayList<String>(),
			java.util.Arrays.asList(new String[]{"RTO"})
	),
	INFO_RET_STUDIO(
			"InfoRetStudio",
			"Information Retrieval Studio Server",
			java.util.Arrays.asList( MachineTopologyTarget.SAS_APP ),
			false,
			"Information Retrieval Studio Server may be placed on a separate machine from SAS Application Server.",
			java.util.Arrays.asList( MachineDescriptionItem.TYPE, MachineDescriptionItem.MODEL, MachineDescriptionItem.NETWORK, MachineDescriptionItem.IO_PATHS ),
			new ArrayList<String>(),
			new ArrayList<String>(),
			java.util.Arrays.asList(new String[]{"IRS"})
	),
	INFRASTRUCTURE_DATA_STORE(
			"InfraDataStore",
			"Infrastructure Data Store",
			java.util.Arrays.asList( MachineTopologyTarget.SAS_APP ),
			false,
			"Embedded data store used by SAS products.",
			java.util.Arrays.asList( MachineDescriptionItem.TYPE, MachineDescriptionItem.MODEL, MachineDescriptionItem.NETWORK, MachineDescriptionItem.IO_PATHS ),
			java.util.Arrays.asList(new String[]{"WEBINFDSVR"}),
			new ArrayList<String>(),
			java.util.Arrays.asList(new String[]{"IDS"})
	),
	VA_SAS_APP(
			"VASrvSasApp",
			"SAS Visual Analytics Application Server",
			java.util.Arrays.asList( MachineTopologyTarget.SAS_APP ),
			false,
			"The SAS Application Server specific to SAS Visual Analytics.",
			java.util.Arrays.asList( MachineDescriptionItem.TYPE, MachineDescriptionItem.MODEL, MachineDescriptionItem.NETWORK, MachineDescriptionItem.IO_PATHS ),
			java.util.Arrays.asList(new String[]{"BIHPGRDC"}),
			new ArrayList<String>(),
			java.util.Arrays.asList(new String[]{"VA SAS Application Server", "VSA"})
	),
	SOLN_LASR(
			"SolnLASR",
			"Solution LASR Analytic Server",
			java.util.Arrays.asList( MachineTopologyTarget.SAS_APP ),
			false,
			"Solution LASR Analytic Server is used by offerings other than SAS Visual Analytics that have their own LASR Analytic Server in non-distributed mode.",
			java.util.Arrays.asList( MachineDescriptionItem.TYPE, MachineDescriptionItem.MODEL, MachineDescriptionItem.NETWORK, MachineDescriptionItem.IO_PATHS ),
			java.util.Arrays.asList(new String[]{"SOLNLASRSRV"}),
			new ArrayList<String>(),
			java.util.Arrays.asList(new String[]{"Solution LASR Server", "SLR"})
	),
	SAS_APP(
			"SrvSasApp",
			"SAS Application Server",
			java.util.Arrays.asList( MachineTopologyTarget.SAS_APP ),
			true,
			"The SAS Server, also known as the Data-Tier, is where the bulk of the SAS processing occurs. "
			+ " The SAS Workspace, Stored Process, and OLAP Servers typically run on this machine, although the OLAP Server can be installed on a separate machine if desired. "
			+ " A SAS license file (SID) is required for this server.",
			java.util.Arrays.asList( MachineDescriptionItem.TYPE, MachineDescriptionItem.MODEL, MachineDescriptionItem.NETWORK, MachineDescriptionItem.IO_PATHS ),
			new ArrayList<String>(),
			new ArrayList<String>(),
			java.util.Arrays.asList(new String[]{"Application Server", "APP"})
	),
	WEB_SERVER(
			"WebServer",
			"Web Server",
			java.util.Arrays.asList( MachineTopologyTarget.MIDTIER ),
			false,
			"The Web Server machine provides the configuration of the web server for the SAS Intelligence Platform and is the entry point for most SAS web applications. "
					+ "Using the Web Server purpose gives you the flexibility to put the web server on a separate machine from all other SAS products, facilitating the deployment of SAS products into a secure environment. For example, you could put a web server on a machine by itself in a DMZ and put the other SAS applications behind the DMZ area.",
			java.util.Arrays.asList( MachineDescriptionItem.TYPE, MachineDescriptionItem.MODEL, MachineDescriptionItem.NETWORK ),
			java.util.Arrays.asList( new String[] { "ERSSVR" } ),
			new ArrayList<String>(),
			java.util.Arrays.asList( new String[] { "WEB" } )
	),
	ENVIRONMENT_MANAGER(
			"EnvMgr",
			"Environment Manager",
			java.util.Arrays.asList( MachineTopologyTarget.MIDTIER ),
			false,
			"SAS Environment Manager consists of SAS Environment Manager Framework, SAS Environment Manager Agent, and various plug-ins such as SAS Hyperic Plug-ins for Foundation Servers. SAS Environment Manager Framework also provides the entry point to SAS Environment Manager Module Framework and SAS Environment Manager Modules.",
			java.util.Arrays.asList( MachineDescriptionItem.TYPE, MachineDescriptionItem.MODEL, MachineDescriptionItem.NETWORK ),
			java.util.Arrays.asList(new String[]{"HYPERICSVR"}),
			new ArrayList<String>(),
			java.util.Arrays.asList(new String[]{"EMG"})	),
	REMOTE_SERVICES(
			"RemSvcs",
			"Remote Services",
			java.util.Arrays.asList( MachineTopologyTarget.MIDTIER ),
			false,
			"Remote Services is a server within the SAS Platform.  Its role is to coordinate among SAS Java applications in support of their communication with the SAS Metadata Server.",
			java.util.Arrays.asList( MachineDescriptionItem.TYPE, MachineDescriptionItem.MODEL, MachineDescriptionItem.NETWORK ),
			java.util.Arrays.asList(new String[]{"JPS"}),
			new ArrayList<String>(),
			java.util.Arrays.asList(new String[]{"RMS"})
	),
	GRID_MANAGER_CONTROL_SERVER(
			"GridMgrCtrlServer",
			"Grid Manager Control Server",
			java.util.Arrays.asList( MachineTopologyTarget.SAS_APP ),
			false,
			"The SAS Grid Manager Control Server controls distribution of jobs to the grid. "
			+ "Any machine in the environment that contains Base SAS, SAS/CONNECT, and Platform LSF can be designated as the control server.<br/> "
			+ "<br/>"
			+ "Like grid nodes, the control server is also capable of acting as a grid resource capable of receiving grid work. "
			+ "For example, it can be configured to host SAS Workspace Servers on the grid in support of SAS applications such as SAS Data Integration Studio, SAS Enterprise Miner, SAS Enterprise Guide, and the SAS Add-In for Microsoft Office.",
			java.util.Arrays.asList( MachineDescriptionItem.TYPE, MachineDescriptionItem.MODEL, MachineDescriptionItem.NETWORK ),
			java.util.Arrays.asList(new String[]{"GRIDCTLSVR", "GRIDCTLSVRH", "GRIDCTLSVRS"}),
			new ArrayList<String>(),
			java.util.Arrays.asList(new String[]{"GMS"})
	),
	GRID_MANAGER_NODE(
			"GridMgrNode",
			"Grid Manager Node",
			java.util.Arrays.asList( MachineTopologyTarget.GRID_MANAGER_NODE ),
			false,
			"The SAS Grid Manager Node machines are grid resources capable of receiving work. They run jobs submitted to the grid. "
			+ "Each grid node machine must contain Base SAS, SAS/CONNECT, and Platform LSF at a minimum.<br/> "
			+ "<br/>"
			+ "All of the grid nodes are not required to have identical software deployments. "
			+ "Additional SAS software products may also be deployed on some or all of the grid nodes, depending on the solution requirements and licensing. "
			+ "Grid nodes may also host non-grid workloads, such as the SAS Services (SAS Stored Process Server, SAS Pooled Workspace Server, SAS OLAP Server, etc.) "
			+ "or other third-party software as deemed necessary.",
			java.util.Arrays.asList( MachineDescriptionItem.TYPE, MachineDescriptionItem.MODEL, MachineDescriptionItem.NETWORK ),
			java.util.Arrays.asList( new String[]{ "GRIDNODE", "GRIDNODEH", "GRIDNODES"} ),
			new ArrayList<String>(),
			java.util.Arrays.asList( new String[]{ "GMN" } )
	),
	
	HELP_DOC_SERVER(
			"HelpDocSvr",
			"Help Document Server",
			java.util.Arrays.asList( MachineTopologyTarget.MIDTIER ),
			false,
			"Help Document Server is a server on the middle tier that hosts the SAS Help Viewer for the Web. It supports documentation delivery for several middle tier products.",
			java.util.Arrays.asList( MachineDescriptionItem.TYPE, MachineDescriptionItem.MODEL, MachineDescriptionItem.NETWORK ),
			java.util.Arrays.asList(new String[]{"WEBDOCMD"}),
			new ArrayList<String>(),
			java.util.Arrays.asList(new String[]{"HDS"})),
	/**
	 * This is the only purpose with a step-anterior entry. All the others pass an empty list.
	 */
	MID_TIER(
			"MidTier",
			"Middle Tier",
			java.util.Arrays.asList( MachineTopologyTarget.MIDTIER ),
			false,
			"The Mid-Tier (middle tier or Web tier) of the SAS Intelligence Platform provides an environment where the business intelligence Web applications, such as SAS Web Report Studio and SAS Information Delivery Portal, can execute. "
			+ "These products run in a servlet container or Java 2 Enterprise Edition (J2EE) application server on the middle tier. They communicate with the user by sending data to and receiving data from the Web browser.",
			java.util.Arrays.asList( MachineDescriptionItem.TYPE, MachineDescriptionItem.MODEL, MachineDescriptionItem.NETWORK ),
			new ArrayList<String>(),
			java.util.Arrays.asList(new String[]{"WEBINFPLTFM"}),
			java.util.Arrays.asList(new String[]{"MID"})
	),
	VA_MID_TIER(
			"VAMidTier",
			"SAS Visual Analytics Middle Tier",
			java.util.Arrays.asList( MachineTopologyTarget.MIDTIER ),
			false,
			"The middle tier specific to SAS Visual Analytics.",
			java.util.Arrays.asList( MachineDescriptionItem.TYPE, MachineDescriptionItem.MODEL, MachineDescriptionItem.NETWORK ),
			java.util.Arrays.asList(new String[]{"BIDESIGNMID"}),
			new ArrayList<String>(),
			java.util.Arrays.asList(new String[]{"VA Middle Tier", "VMD"})
	),
	BESS_MID_TIER(
			"BessMidTier",
			"SAS Digital Marketing Internal Tracking Server",
			java.util.Arrays.asList( MachineTopologyTarget.BESS_MIDTIER ),
			false,
			"This separately managed SAS Web Application Server is provided to allow the deployment of the SAS Digital Marketing web tracking application (bess.war) "
			+ "inside the corporate firewall on an internal server. "
			+ "This application is used to process requests coming in from your SAS Digital Marketing External BESS tracking tier or reverse proxy server.",
			java.util.Arrays.asList( MachineDescriptionItem.TYPE, MachineDescriptionItem.MODEL, MachineDescriptionItem.NETWORK ),
			java.util.Arrays.asList(new String[]{"EMAILbessmid"}),
			new ArrayList<String>(),
			java.util.Arrays.asList(new String[]{"Bess Middle Tier", "BMD", "SAS Digital Marketing External Tracking Server"} )
	),
	MIDTIER_CLUSTER(
			"MidClustMem",
			"Middle Tier Node",
			java.util.Arrays.asList( MachineTopologyTarget.MIDTIER_CLUSTER ),
			false,
			"The Middle Tier Node provides a replica configuration of the primary middle tier machine in order to support load-balancing and high availability. "
					+ "All of the middle tier applications configured in the primary middle tier environment are copied to this machine during configuration and deployed into additional servers. "
					+ "The Middle Tier Node machine can be configured multiple times on as many additional machines as needed in order to support higher levels of service.",
			java.util.Arrays.asList( MachineDescriptionItem.TYPE, MachineDescriptionItem.MODEL, MachineDescriptionItem.NETWORK ),
			java.util.Arrays.asList(new String[]{"TCSCLUSTERC"}),
			new ArrayList<String>(),
			java.util.Arrays.asList(new String[]{"Midtier Cluster Member", "MTN"})
	),
	CCPO_DATASYNC(
			"CCPODataSync",
			"CCPO DataSync tier",
			java.util.Arrays.asList( MachineTopologyTarget.CCPO_DATASYNC ),
			false,
			"CCPO DataSync engine will get installed on this machine. "
					+ "Data Sync engine is used to send Source System (for example, ACD) data in near real time (NRT) to CCPO server and Agent Desktop clients.",
					new ArrayList<MachineDescriptionItem>(),
					new ArrayList<String>(),
					new ArrayList<String>(),
					java.util.Arrays.asList(new String[]{"CDS"})
	),
	RETAIL_IMDS(
			"RetailIMDS",
			"Retail IMDS Server",
			java.util.Arrays.asList( MachineTopologyTarget.RETAIL_IMDS ),
			false,
			"An in-memory data store that is recommended on a separate machine for optimum performance.",
			new ArrayList<MachineDescriptionItem>(),
			new ArrayList<String>(),
			new ArrayList<String>(),
			java.util.Arrays.asList( new String[]{ "RIM" } )
	),
	/**
	 * This is the only purpose with more than one target. CLIENTS, listed first, is its primary
	 * target, and the others only widen where it may be declared.
	 */
	ADMIN_CLIENT(
			"ClAdmin",
			"Clients - Administrative",
			java.util.Arrays.asList( MachineTopologyTarget.CLIENTS, MachineTopologyTarget.METADATA, MachineTopologyTarget.METADATA_NODE, MachineTopologyTarget.SAS_APP, MachineTopologyTarget.MIDTIER, MachineTopologyTarget.BESS_MIDTIER ),
			true,
			"The Administrator clients are the applications that are typically used by system administrators. "
			+ "This includes SAS Management Console and its various plug-ins, which are Java applications that are supported on Windows and many UNIX systems.",
			java.util.Arrays.asList( MachineDescriptionItem.DEPLOYMENT ),
			new ArrayList<String>(),
			new ArrayList<String>(),
			java.util.Arrays.asList(new String[]{"Clients - Admin", "CAD"})
	),
	ANALYTICS_CLIENT(
			"ClAnalytic",
			"Clients - Analytics",
			java.util.Arrays.asList( MachineTopologyTarget.CLIENTS ),
			false,
			"The Analytics clients are the applications that are typically used by statisticians and data analysts.",
			java.util.Arrays.asList( MachineDescriptionItem.DEPLOYMENT ),
			new ArrayList<String>(),
			new ArrayList<String>(),
			java.util.Arrays.asList(new String[]{"CAN"})
	),
	END_USER_CLIENT(
			"ClEndUser",
			"Clients - End User",
			java.util.Arrays.asList( MachineTopologyTarget.CLIENTS ),
			true,
			"The End User clients are the applications that are typically used by the business users and report creators. "
			+ "The End User clients are Windows applications and Java applications that are supported only on Microsoft Windows systems.",
			java.util.Arrays.asList( MachineDescriptionItem.DEPLOYMENT ),
			new ArrayList<String>(),
			new ArrayList<String>(),
			java.util.Arrays.asList(new String[]{"CEU"})
	);
	//@formatter:on

	private final String canonicalName;
	private final String displayName;
	private final boolean alwaysShown;
	private final String explanation;
	/**
	 * Always holds the canonical name as well as the declared aliases.
	 */
	private final Set<String> aliases;
	/**
	 * Null only when a purpose is declared with an empty target list.
	 */
	private final MachineTopologyTarget primaryTopologyTarget;
	private final SortedSet<MachineTopologyTarget> topologyTargets;
	private final SortedSet<MachineDescriptionItem> descriptionItems;
	/**
	 * Kept sorted and free of duplicates, unlike the step-anterior list below.
	 */
	private final Set<String> critical12Bytes;
	/**
	 * Kept as a list, so the declared order and any duplicates are preserved.
	 */
	private final List<String> stepAnterior12Bytes;

	/**
	 * Constructor for MachinePurpose instances.
	 * 
	 * @param canonicalNameIn
	 *            the name key.
	 * @param displayNameIn
	 *            the name as presented to end users.
	 * @param topologyTargetsIn
	 *            the machine roles in a topology where machines of this purpose
	 *            can be declared.
	 * @param alwaysDisplayIn
	 *            true if the name is always a displayed option even when there
	 *            are no machines of this type.
	 * @param explanationIn
	 *            an explanation of the purpose.
	 * @param descriptionItemsIn
	 *            the descriptive metadata items that should be queried for
	 *            machines of this purpose.
	 * @param critical12BytesIn
	 *            List of strings to identify 12Bytes difference for numerous
	 *            products.
	 * @param stepAnterior12Bytes
	 *            list of products that require step anterior deployment.
	 * @param aliasesIn
	 *            equivalent names for the machine purpose as might be used in
	 *            various important places like UI programs or the deployment
	 *            plan.
	 */
	private MachinePurpose( String canonicalNameIn, String displayNameIn,
			List<MachineTopologyTarget> topologyTargetsIn, boolean alwaysDisplayIn,
			String explanationIn, Collection<MachineDescriptionItem> descriptionItemsIn,
			Collection<String> critical12BytesIn, List<String> stepAnterior12Bytes, Collection<String> aliasesIn )
	{
		canonicalName = canonicalNameIn;
		displayName = displayNameIn;
		alwaysShown = alwaysDisplayIn;
		explanation = explanationIn;

		// The primary target is taken from the list as given, before it is copied into a sorted
		// set, because the sorted set may put a different target first. With an empty list there
		// is no primary and it stays null.
		if( topologyTargetsIn.isEmpty() )
		{
			primaryTopologyTarget = null;
		}
		else
		{
			primaryTopologyTarget = topologyTargetsIn.get( 0 );
		}

		// Targets are sorted by their natural ordering and duplicates collapse, so the given order
		// survives only in primaryTopologyTarget. ADMIN_CLIENT, for example, lists CLIENTS first,
		// and that stays its primary wherever CLIENTS falls in this set.
		topologyTargets = new TreeSet<MachineTopologyTarget>( topologyTargetsIn );
		descriptionItems = new TreeSet<MachineDescriptionItem>( descriptionItemsIn );
		// The hash set drops duplicate aliases. Its iteration order is unspecified, which affects
		// only which duplicate match getPurpose meets first.
		aliases = new HashSet<String>( aliasesIn );
		// The canonical name is added to the aliases so that getPurpose and
		// getDedicatedPurposeNames match it like any other alias. For example, "SrvMetadata"
		// resolves to METADATA even though only "MDS" is listed as its alias.
		aliases.add( canonicalName );
		// The sorted set drops duplicates, and getCritical12Bytes returns the entries in sorted
		// order rather than the given order.
		critical12Bytes = new TreeSet<String>( critical12BytesIn );
		// A fresh list is made so that later changes to the constructor argument do not reach the
		// enum. The order is kept.
		this.stepAnterior12Bytes = new ArrayList<String>(stepAnterior12Bytes);
	}

	/**
	 * Returns the canonical name of this enum value.
	 * 
	 * @return the name represented by this enum value.
	 */
	public String getCanonicalName()
	{
		return canonicalName;
	}

	/**
	 * Returns the name for this enum value that should be displayed to end
	 * users.
	 * 
	 * @return the user-oriented display name represented by this enum value.
	 */
	public String getDisplayName()
	{
		return displayName;
	}

	/**
	 * Indicates whether the machine purpose will always be displayed even when
	 * there is no machine list with this purpose.
	 * 
	 * @return true = always displayed, otherwise false.
	 */
	public boolean isAlwaysShown()
	{
		return alwaysShown;
	}

	/**
	 * Returns the explanation of this enum value and how it relates to the SAS
	 * platform and possibly to other purposes.
	 * 
	 * @return the explanation represented by an enum value.
	 */
	public String getExplanation()
	{
		return explanation;
	}

	/**
	 * Returns all the aliases for this machine purpose.
	 * 
	 * @return set of unique aliases.
	 */
	public Set<String> getAliases()
	{
		// A copy is returned so callers cannot change the aliases that every lookup depends on.
		return new HashSet<String>( aliases );
	}

	/**
	 * Returns all the topology targets as given in the enum.
	 * 
	 * @return set of MachineTopologyTarget, sorted in ascending order.
	 */
	public SortedSet<MachineTopologyTarget> getTopologyTargets()
	{
		// A copy is returned so callers cannot change this shared enum state. Its first element
		// need not be the primary target.
		return new TreeSet<MachineTopologyTarget>( topologyTargets );
	}

	/**
	 * Returns all the topology target names as strings from the enum.
	 * 
	 * @return list of strings.
	 */
	public List<String> getTopologyTargetNames()
	{
		// Names come out in the sorted order of the targets, not the order given in the constant.
		List<String> topoNames = new ArrayList<String>();
		for( MachineTopologyTarget topoTarget : topologyTargets )
		{
			topoNames.add( topoTarget.getName() );
		}
		return topoNames;
	}

	/**
	 * Returns the first (primary) topology target as given in the enum.
	 * 
	 * @return a MachineTopologyTarget.
	 */
	public MachineTopologyTarget getPrimaryTopologyTarget()
	{
		return primaryTopologyTarget;
	}

	/**
	 * Returns all the standard description items as given in the enum.
	 * 
	 * @return set of MachineDescriptionItems, sorted in ascending order.
	 */
	public SortedSet<MachineDescriptionItem> getDescriptionItems()
	{
		// A copy is returned so callers cannot change this shared enum state.
		return new TreeSet<MachineDescriptionItem>( descriptionItems );
	}

	/**
	 * Returns all the standard description item display names as strings gleaned
	 * from the enum.
	 * 
	 * @return strings in the sorted order of the description items.
	 */
	public List<String> getDescItemsDisplayNames()
	{
		// Names follow the sorted order of the description items, not their declared order.
		List<String> asStrings = new ArrayList<String>();
		for( MachineDescriptionItem descItem : descriptionItems )
		{
			asStrings.add( descItem.getDisplayName() );
		}
		return asStrings;
	}

	/**
	 * Returns the list containing products that require step anterior deployment.
	 * 
	 * @return return List of products.
	 */
	public List<String> getStepAnterior12Bytes()
	{
		// A copy is returned in the declared order.
		return new ArrayList<String>( stepAnterior12Bytes );
	}

	/**
	 * Returns the set of products that bump the 12Bytes string for machines
	 * running those products.
	 * 
	 * @return a sorted copy of the critical 12Bytes product identifiers.
	 */
	public Set<String> getCritical12Bytes()
	{
		// A copy is returned so callers cannot change this shared enum state.
		return new TreeSet<String>( critical12Bytes );
	}

	/**
	 * Returns the machine purpose enum value for the given lookup value.
	 * 
	 * @param lookup
	 *            the string to use for the lookup.
	 * @return the machine purpose for the lookup string, or null if one cannot
	 *         be found.
	 */
	public static final MachinePurpose getPurpose( String lookup )
	{
		// A null lookup throws NullPointerException here. Only leading and trailing whitespace is
		// ignored, and matching is case-sensitive, so " MDS " finds METADATA but "mds" finds
		// nothing.
		String trimmedLookup = lookup.trim();

		// Purposes are tried in declaration order, and each one's display name is checked before
		// its aliases, so the first match wins. Reordering the constants, or giving two purposes
		// the same alias or display name, changes which purpose a lookup returns.
		for( MachinePurpose machPurpose : MachinePurpose.values() )
		{
			if( trimmedLookup.equals( machPurpose.getDisplayName() ) )
			{
				return machPurpose;
			}

			// getAliases builds a new set on every call, so each lookup copies every purpose's
			// aliases until a match is found.
			for( String alias : machPurpose.getAliases() )
			{
				if( trimmedLookup.equals( alias ) )
				{
					return machPurpose;
				}
			}
		}

		// Reached only when no display name or alias matches, including when the lookup is empty
		// or all whitespace.
		return null;
	}

	/**
	 * Returns the primary machine topology target for the given lookup value.
	 * 
	 * @param lookup
	 *            the purpose name to use for the lookup.
	 * @return the primary topology target, or null if one cannot be found.
	 */
	public static final MachineTopologyTarget getPrimaryTopologyTarget( String lookup )
	{
		// A null lookup throws from getPurpose, and an unknown lookup yields null below.
		MachinePurpose foundPurpose = getPurpose( lookup );

		if( null == foundPurpose )
		{
			return null;
		}

		return foundPurpose.getPrimaryTopologyTarget();
	}

	/**
	 * Returns the set of standard description metadata items that should be
	 * queried for the given lookup value.
	 * 
	 * @param lookup
	 *            the purpose name to use for the lookup.
	 * @return the description items for the purpose, or null if a purpose
	 *         cannot be found.
	 */
	public static final SortedSet<MachineDescriptionItem> getDescriptionItems( String lookup )
	{
		// A null lookup throws from getPurpose, and an unknown lookup yields null below.
		MachinePurpose foundPurpose = getPurpose( lookup );

		if( null == foundPurpose )
		{
			return null;
		}

		// An unknown lookup gives null, while a known purpose with no description items, such as
		// RT_OLAP_SERVER, gives an empty set. Callers can tell the two cases apart.
		return foundPurpose.getDescriptionItems();
	}

	/**
	 * Returns the display name for the purpose for the given aliases.
	 * 
	 * @param lookup
	 *            the purpose name to use for the lookup.
	 * @return the display name for the purpose, or the given lookup token if a
	 *         purpose cannot be found.
	 */
	public static final String getCurrentPurpose( String lookup )
	{
		MachinePurpose foundPurpose = getPurpose( lookup );

		//
		// If we couldn't find the stated purpose, just return the lookup token.
		//
		if( null == foundPurpose )
		{
			// The lookup is returned as passed, with its whitespace intact, not trimmed like the
			// string used for matching.
			return lookup;
		}

		return foundPurpose.getDisplayName();
	}

	/**
	 * Returns a map of purpose names (and all aliases) to the display name of
	 * the purpose, for all purposes that require being dedicated to a machine by
	 * themselves.
	 * 
	 * @return the map of machine purpose names to the display name, keyed on
	 *         every alias that exists for a machine purpose where
	 *         requiresDedicatedMachine() is true.
	 */
	public static final Map<String, String> getDedicatedPurposeNames()
	{
		// Keys are display names and aliases, canonical names included. Values are always display
		// names.
		Map<String, String> dedicatedNameMap = new HashMap<String, String>();

		for( MachinePurpose purpose : MachinePurpose.values() )
		{
			MachineTopologyTarget topoTarget = purpose.getPrimaryTopologyTarget();

			// Only the primary target decides whether a purpose is dedicated. A purpose whose
			// other targets require a dedicated machine is left out unless its first-listed target
			// does too.
			if( topoTarget.requiresDedicatedMachine() )
			{
				String displayName = purpose.getDisplayName();
				// The display name is always written, even over an alias entry from an earlier
				// purpose. Aliases are written only when absent, so an alias shared by two
				// dedicated purposes keeps the display name of the purpose declared first.
				dedicatedNameMap.put( displayName, displayName );

				for( String alias : purpose.getAliases() )
				{
					// This also keeps an alias that equals this purpose's own display name mapped
					// to that display name, not overwritten.
					if( !dedicatedNameMap.containsKey( alias ) )
					{
						dedicatedNameMap.put( alias, displayName );
					}
				}
			}
		}

		return dedicatedNameMap;
	}
}
