/*
 * Resolves a fixed list of graph URIs into database Resource handles and shares the result across
 * a session. The nested URIs class holds the URI strings. The constructor turns each string into a
 * public final field of the same name through getResourceOrNull, which gives null instead of
 * failing when a lookup throws DatabaseException. Callers get an instance through either
 * getInstance overload. Each overload first asks the session for an already registered
 * DevsResource and builds and registers a new one only when none is found. Both overloads use the
 * same service key, so whichever runs first supplies the instance the other one later returns.
 */
package org.daldaren.devs3.ontology;

import org.daldaren.db.ReadGraph;
import org.daldaren.db.RequestProcessor;
import org.daldaren.db.Resource;
import org.daldaren.db.Session;
import org.daldaren.db.exception.DatabaseException;
import org.daldaren.db.request.Read;
import org.daldaren.db.service.QueryControl;

/**
 * Holds one Resource field per URI constant. The constructor fills every field and nothing
 * reassigns them, so an instance is a snapshot of what the graph resolved when it was built. A
 * field is null whenever its lookup failed, so code that reads a field must allow for null rather
 * than assume every URI exists in the database.
 */
public class DevsResource {

    /**
     * Plain string constants that need no graph or session, so they can be compared against URI
     * strings or resolved one at a time through getResourceOrNull. Every value shares one
     * namespace prefix. The rest of each string is the constant name with every underscore turned
     * into a slash. For example, Components_Gain_Scale names the path Components/Gain/Scale under
     * that prefix, and Parameter_Inverse names Parameter/Inverse.
     */
    public static class URIs {
        /**
         * Entries are listed in character-code order of their names. Uppercase names therefore all
         * come before the lowercase group at the end. An underscore sorts after every uppercase
         * letter, so ParameterType ('T') comes before Parameter_Inverse ('_') at their first
         * differing character. Keeping this order lets the constant list, the field list and the
         * constructor be compared line by line when an entry is added or removed.
         */
        public static final String A4 = "http://www.daldaren.org/Devs-3.0/A4";
        public static final String BrowseContextContribution = "http://www.daldaren.org/Devs-3.0/BrowseContextContribution";
        /**
         * Component, ComponentType and Components are three separate entries whose strings share a
         * prefix. All three are String values, so choosing the wrong one still compiles and only
         * shows up at run time as a different Resource.
         */
        public static final String Component = "http://www.daldaren.org/Devs-3.0/Component";
        public static final String ComponentType = "http://www.daldaren.org/Devs-3.0/ComponentType";
        public static final String Components = "http://www.daldaren.org/Devs-3.0/Components";
        /**
         * Each entry one level below a component name, such as
         * Components/BooleanSampler/Frequency, is followed by a twin whose path ends in /Inverse.
         * The component entry itself has no such twin. The two strings in a pair are independent
         * and resolve to independent fields, so a new child entry that should follow this pattern
         * needs its Inverse twin added to the constants, the fields and the constructor as well.
         */
        public static final String Components_BooleanSampler = "http://www.daldaren.org/Devs-3.0/Components/BooleanSampler";
        public static final String Components_BooleanSampler_Frequency = "http://www.daldaren.org/Devs-3.0/Components/BooleanSampler/Frequency";
        public static final String Components_BooleanSampler_Frequency_Inverse = "http://www.daldaren.org/Devs-3.0/Components/BooleanSampler/Frequency/Inverse";
        public static final String Components_BooleanSampler_Input = "http://www.daldaren.org/Devs-3.0/Components/BooleanSampler/Input";
        public static final String Components_BooleanSampler_Input_Inverse = "http://www.daldaren.org/Devs-3.0/Components/BooleanSampler/Input/Inverse";
        public static final String Components_BooleanSampler_Value = "http://www.daldaren.org/Devs-3.0/Components/BooleanSampler/Value";
        public static final String Components_BooleanSampler_Value_Inverse = "http://www.daldaren.org/Devs-3.0/Components/BooleanSampler/Value/Inverse";
        /**
         * The EventLogger group has the same shape as BooleanSampler: first the component path,
         * then, for each of Input, Message and Tag, a plain entry immediately followed by its
         * Inverse entry. The Inverse entry lands directly after its base because a name that only
         * extends another name sorts right after it.
         */
        public static final String Components_EventLogger = "http://www.daldaren.org/Devs-3.0/Components/EventLogger";
        public static final String Components_EventLogger_Input = "http://www.daldaren.org/Devs-3.0/Components/EventLogger/Input";
        public static final String Components_EventLogger_Input_Inverse = "http://www.daldaren.org/Devs-3.0/Components/EventLogger/Input/Inverse";
        public static final String Components_EventLogger_Message = "http://www.daldaren.org/Devs-3.0/Components/EventLogger/Message";
        public static final String Components_EventLogger_Message_Inverse = "http://www.daldaren.org/Devs-3.0/Components/EventLogger/Message/Inverse";
        public static final String Components_EventLogger_Tag = "http://www.daldaren.org/Devs-3.0/Components/EventLogger/Tag";
        public static final String Components_EventLogger_Tag_Inverse = "http://www.daldaren.org/Devs-3.0/Components/EventLogger/Tag/Inverse";
        /**
         * Gain, GreaterOrEqualThan and LessOrEqualThan each have three children with Inverse
         * twins. That gives seven constants per group: one for the component and two for each
         * child, so 1 + 3 × 2 = 7.
         */
        public static final String Components_Gain = "http://www.daldaren.org/Devs-3.0/Components/Gain";
        public static final String Components_Gain_Input = "http://www.daldaren.org/Devs-3.0/Components/Gain/Input";
        public static final String Components_Gain_Input_Inverse = "http://www.daldaren.org/Devs-3.0/Components/Gain/Input/Inverse";
        public static final String Components_Gain_Output = "http://www.daldaren.org/Devs-3.0/Components/Gain/Output";
        public static final String Components_Gain_Output_Inverse = "http://www.daldaren.org/Devs-3.0/Components/Gain/Output/Inverse";
        public static final String Components_Gain_Scale = "http://www.daldaren.org/Devs-3.0/Components/Gain/Scale";
        public static final String Components_Gain_Scale_Inverse = "http://www.daldaren.org/Devs-3.0/Components/Gain/Scale/Inverse";
        /**
         * The GreaterOrEqualThan and LessOrEqualThan groups use the same child names (Input,
         * Limit, Output) but different parent paths. A child of one therefore never resolves to
         * the Resource of the other, even though the last path segment matches.
         */
        public static final String Components_GreaterOrEqualThan = "http://www.daldaren.org/Devs-3.0/Components/GreaterOrEqualThan";
        public static final String Components_GreaterOrEqualThan_Input = "http://www.daldaren.org/Devs-3.0/Components/GreaterOrEqualThan/Input";
        public static final String Components_GreaterOrEqualThan_Input_Inverse = "http://www.daldaren.org/Devs-3.0/Components/GreaterOrEqualThan/Input/Inverse";
        public static final String Components_GreaterOrEqualThan_Limit = "http://www.daldaren.org/Devs-3.0/Components/GreaterOrEqualThan/Limit";
        public static final String Components_GreaterOrEqualThan_Limit_Inverse = "http://www.daldaren.org/Devs-3.0/Components/GreaterOrEqualThan/Limit/Inverse";
        public static final String Components_GreaterOrEqualThan_Output = "http://www.daldaren.org/Devs-3.0/Components/GreaterOrEqualThan/Output";
        public static final String Components_GreaterOrEqualThan_Output_Inverse = "http://www.daldaren.org/Devs-3.0/Components/GreaterOrEqualThan/Output/Inverse";
        /**
         * Integral is the only component group with four children (EventCount, Input, Output,
         * Value), so it contributes nine constants: 1 + 4 × 2. The other component groups each
         * contribute seven.
         */
        public static final String Components_Integral = "http://www.daldaren.org/Devs-3.0/Components/Integral";
        public static final String Components_Integral_EventCount = "http://www.daldaren.org/Devs-3.0/Components/Integral/EventCount";
        public static final String Components_Integral_EventCount_Inverse = "http://www.daldaren.org/Devs-3.0/Components/Integral/EventCount/Inverse";
        public static final String Components_Integral_Input = "http://www.daldaren.org/Devs-3.0/Components/Integral/Input";
        public static final String Components_Integral_Input_Inverse = "http://www.daldaren.org/Devs-3.0/Components/Integral/Input/Inverse";
        public static final String Components_Integral_Output = "http://www.daldaren.org/Devs-3.0/Components/Integral/Output";
        public static final String Components_Integral_Output_Inverse = "http://www.daldaren.org/Devs-3.0/Components/Integral/Output/Inverse";
        public static final String Components_Integral_Value = "http://www.daldaren.org/Devs-3.0/Components/Integral/Value";
        public static final String Components_Integral_Value_Inverse = "http://www.daldaren.org/Devs-3.0/Components/Integral/Value/Inverse";
        public static final String Components_LessOrEqualThan = "http://www.daldaren.org/Devs-3.0/Components/LessOrEqualThan";
        public static final String Components_LessOrEqualThan_Input = "http://www.daldaren.org/Devs-3.0/Components/LessOrEqualThan/Input";
        public static final String Components_LessOrEqualThan_Input_Inverse = "http://www.daldaren.org/Devs-3.0/Components/LessOrEqualThan/Input/Inverse";
        public static final String Components_LessOrEqualThan_Limit = "http://www.daldaren.org/Devs-3.0/Components/LessOrEqualThan/Limit";
        public static final String Components_LessOrEqualThan_Limit_Inverse = "http://www.daldaren.org/Devs-3.0/Components/LessOrEqualThan/Limit/Inverse";
        public static final String Components_LessOrEqualThan_Output = "http://www.daldaren.org/Devs-3.0/Components/LessOrEqualThan/Output";
        public static final String Components_LessOrEqualThan_Output_Inverse = "http://www.daldaren.org/Devs-3.0/Components/LessOrEqualThan/Output/Inverse";
        /**
         * Sampler has the same three children as BooleanSampler (Frequency, Input, Value) but sits
         * under its own path. The two groups therefore resolve to separate Resources even though
         * their child names match exactly.
         */
        public static final String Components_Sampler = "http://www.daldaren.org/Devs-3.0/Components/Sampler";
        public static final String Components_Sampler_Frequency = "http://www.daldaren.org/Devs-3.0/Components/Sampler/Frequency";
        public static final String Components_Sampler_Frequency_Inverse = "http://www.daldaren.org/Devs-3.0/Components/Sampler/Frequency/Inverse";
        public static final String Components_Sampler_Input = "http://www.daldaren.org/Devs-3.0/Components/Sampler/Input";
        public static final String Components_Sampler_Input_Inverse = "http://www.daldaren.org/Devs-3.0/Components/Sampler/Input/Inverse";
        public static final String Components_Sampler_Value = "http://www.daldaren.org/Devs-3.0/Components/Sampler/Value";
        public static final String Components_Sampler_Value_Inverse = "http://www.daldaren.org/Devs-3.0/Components/Sampler/Value/Inverse";
        /**
         * SetValue ends the Components block. It sorts after Sampler because 'e' follows 'a' at
         * the second character of the component name.
         */
        public static final String Components_SetValue = "http://www.daldaren.org/Devs-3.0/Components/SetValue";
        public static final String Components_SetValue_Input = "http://www.daldaren.org/Devs-3.0/Components/SetValue/Input";
        public static final String Components_SetValue_Input_Inverse = "http://www.daldaren.org/Devs-3.0/Components/SetValue/Input/Inverse";
        public static final String Components_SetValue_Output = "http://www.daldaren.org/Devs-3.0/Components/SetValue/Output";
        public static final String Components_SetValue_Output_Inverse = "http://www.daldaren.org/Devs-3.0/Components/SetValue/Output/Inverse";
        public static final String Components_SetValue_Value = "http://www.daldaren.org/Devs-3.0/Components/SetValue/Value";
        public static final String Components_SetValue_Value_Inverse = "http://www.daldaren.org/Devs-3.0/Components/SetValue/Value/Inverse";
        /**
         * Composite through FormattedVariableLabel are single-segment paths with no underscore in
         * their names, and none of them has child or Inverse entries in this list.
         */
        public static final String Composite = "http://www.daldaren.org/Devs-3.0/Composite";
        public static final String Configuration = "http://www.daldaren.org/Devs-3.0/Configuration";
        public static final String ConnectionPoint = "http://www.daldaren.org/Devs-3.0/ConnectionPoint";
        public static final String DefinedComponentRule = "http://www.daldaren.org/Devs-3.0/DefinedComponentRule";
        public static final String Diagram = "http://www.daldaren.org/Devs-3.0/Diagram";
        /**
         * Event and EventType are separate entries. As with Component and ComponentType, the
         * shorter name sorts first and neither string is derived from the other.
         */
        public static final String Event = "http://www.daldaren.org/Devs-3.0/Event";
        public static final String EventType = "http://www.daldaren.org/Devs-3.0/EventType";
        public static final String FixedConnection = "http://www.daldaren.org/Devs-3.0/FixedConnection";
        public static final String FormattedVariableLabel = "http://www.daldaren.org/Devs-3.0/FormattedVariableLabel";
        /**
         * Functions has two children, eventCount and parameterValueAccessor. Their last segment
         * starts with a lowercase letter, and unlike the component children above they have no
         * Inverse twins.
         */
        public static final String Functions = "http://www.daldaren.org/Devs-3.0/Functions";
        public static final String Functions_eventCount = "http://www.daldaren.org/Devs-3.0/Functions/eventCount";
        public static final String Functions_parameterValueAccessor = "http://www.daldaren.org/Devs-3.0/Functions/parameterValueAccessor";
        public static final String Model = "http://www.daldaren.org/Devs-3.0/Model";
        public static final String ModelBrowserContext = "http://www.daldaren.org/Devs-3.0/ModelBrowserContext";
        /**
         * The ModelBrowserContext entries nest three levels deep: ModelBrowserContext, then
         * Actions, then five action names. Each level is a separate constant that is looked up on
         * its own, so resolving the parent never resolves its children, and any one of them can
         * fail alone.
         */
        public static final String ModelBrowserContext_Actions = "http://www.daldaren.org/Devs-3.0/ModelBrowserContext/Actions";
        public static final String ModelBrowserContext_Actions_ActivateModel = "http://www.daldaren.org/Devs-3.0/ModelBrowserContext/Actions/ActivateModel";
        public static final String ModelBrowserContext_Actions_ExportComponent = "http://www.daldaren.org/Devs-3.0/ModelBrowserContext/Actions/ExportComponent";
        public static final String ModelBrowserContext_Actions_ExportModel = "http://www.daldaren.org/Devs-3.0/ModelBrowserContext/Actions/ExportModel";
        public static final String ModelBrowserContext_Actions_ImportComponent = "http://www.daldaren.org/Devs-3.0/ModelBrowserContext/Actions/ImportComponent";
        public static final String ModelBrowserContext_Actions_NewComposite = "http://www.daldaren.org/Devs-3.0/ModelBrowserContext/Actions/NewComposite";
        public static final String OntologyDependencies = "http://www.daldaren.org/Devs-3.0/OntologyDependencies";
        public static final String Parameter = "http://www.daldaren.org/Devs-3.0/Parameter";
        public static final String ParameterTabContribution = "http://www.daldaren.org/Devs-3.0/ParameterTabContribution";
        public static final String ParameterType = "http://www.daldaren.org/Devs-3.0/ParameterType";
        /**
         * Parameter is the only single-segment top-level entry with an Inverse twin. Code that
         * follows the link in one direction and code that follows it in the other therefore need
         * different fields, and the Parameter_Inverse field can be null even when the Parameter
         * field is set.
         */
        public static final String Parameter_Inverse = "http://www.daldaren.org/Devs-3.0/Parameter/Inverse";
        public static final String Primitive = "http://www.daldaren.org/Devs-3.0/Primitive";
        /**
         * Profiles has four children (AllElementGroup, EventDecorationStyle, IntegralGroup,
         * IssueDecorationStyle), and none of them has an Inverse twin.
         */
        public static final String Profiles = "http://www.daldaren.org/Devs-3.0/Profiles";
        public static final String Profiles_AllElementGroup = "http://www.daldaren.org/Devs-3.0/Profiles/AllElementGroup";
        public static final String Profiles_EventDecorationStyle = "http://www.daldaren.org/Devs-3.0/Profiles/EventDecorationStyle";
        public static final String Profiles_IntegralGroup = "http://www.daldaren.org/Devs-3.0/Profiles/IntegralGroup";
        public static final String Profiles_IssueDecorationStyle = "http://www.daldaren.org/Devs-3.0/Profiles/IssueDecorationStyle";
        /**
         * SymbolContribution and its single child Basics come before Symbols because 'C' sorts
         * before 's' at the seventh character.
         */
        public static final String SymbolContribution = "http://www.daldaren.org/Devs-3.0/SymbolContribution";
        public static final String SymbolContribution_Basics = "http://www.daldaren.org/Devs-3.0/SymbolContribution/Basics";
        /**
         * The Symbols block repeats the eight component names of the Components block
         * (BooleanSampler through SetValue), but its children are terminals, each with an Inverse
         * twin. The two blocks are matched only by text: nothing in this class links a Symbols
         * entry to the Components entry of the same name.
         */
        public static final String Symbols = "http://www.daldaren.org/Devs-3.0/Symbols";
        /**
         * BooleanSampler, EventLogger and Sampler have only Terminal1, which gives three constants
         * each. Gain, GreaterOrEqualThan, Integral, LessOrEqualThan and SetValue add Terminal2,
         * which gives five constants each (1 + 2 × 2).
         */
        public static final String Symbols_BooleanSampler = "http://www.daldaren.org/Devs-3.0/Symbols/BooleanSampler";
        public static final String Symbols_BooleanSampler_Terminal1 = "http://www.daldaren.org/Devs-3.0/Symbols/BooleanSampler/Terminal1";
        public static final String Symbols_BooleanSampler_Terminal1_Inverse = "http://www.daldaren.org/Devs-3.0/Symbols/BooleanSampler/Terminal1/Inverse";
        public static final String Symbols_EventLogger = "http://www.daldaren.org/Devs-3.0/Symbols/EventLogger";
        public static final String Symbols_EventLogger_Terminal1 = "http://www.daldaren.org/Devs-3.0/Symbols/EventLogger/Terminal1";
        public static final String Symbols_EventLogger_Terminal1_Inverse = "http://www.daldaren.org/Devs-3.0/Symbols/EventLogger/Terminal1/Inverse";
        public static final String Symbols_Gain = "http://www.daldaren.org/Devs-3.0/Symbols/Gain";
        public static final String Symbols_Gain_Terminal1 = "http://www.daldaren.org/Devs-3.0/Symbols/Gain/Terminal1";
        public static final String Symbols_Gain_Terminal1_Inverse = "http://www.daldaren.org/Devs-3.0/Symbols/Gain/Terminal1/Inverse";
        public static final String Symbols_Gain_Terminal2 = "http://www.daldaren.org/Devs-3.0/Symbols/Gain/Terminal2";
        public static final String Symbols_Gain_Terminal2_Inverse = "http://www.daldaren.org/Devs-3.0/Symbols/Gain/Terminal2/Inverse";
        public static final String Symbols_GreaterOrEqualThan = "http://www.daldaren.org/Devs-3.0/Symbols/GreaterOrEqualThan";
        public static final String Symbols_GreaterOrEqualThan_Terminal1 = "http://www.daldaren.org/Devs-3.0/Symbols/GreaterOrEqualThan/Terminal1";
        public static final String Symbols_GreaterOrEqualThan_Terminal1_Inverse = "http://www.daldaren.org/Devs-3.0/Symbols/GreaterOrEqualThan/Terminal1/Inverse";
        public static final String Symbols_GreaterOrEqualThan_Terminal2 = "http://www.daldaren.org/Devs-3.0/Symbols/GreaterOrEqualThan/Terminal2";
        public static final String Symbols_GreaterOrEqualThan_Terminal2_Inverse = "http://www.daldaren.org/Devs-3.0/Symbols/GreaterOrEqualThan/Terminal2/Inverse";
        public static final String Symbols_Integral = "http://www.daldaren.org/Devs-3.0/Symbols/Integral";
        public static final String Symbols_Integral_Terminal1 = "http://www.daldaren.org/Devs-3.0/Symbols/Integral/Terminal1";
        public static final String Symbols_Integral_Terminal1_Inverse = "http://www.daldaren.org/Devs-3.0/Symbols/Integral/Terminal1/Inverse";
        public static final String Symbols_Integral_Terminal2 = "http://www.daldaren.org/Devs-3.0/Symbols/Integral/Terminal2";
        public static final String Symbols_Integral_Terminal2_Inverse = "http://www.daldaren.org/Devs-3.0/Symbols/Integral/Terminal2/Inverse";
        public static final String Symbols_LessOrEqualThan = "http://www.daldaren.org/Devs-3.0/Symbols/LessOrEqualThan";
        public static final String Symbols_LessOrEqualThan_Terminal1 = "http://www.daldaren.org/Devs-3.0/Symbols/LessOrEqualThan/Terminal1";
        public static final String Symbols_LessOrEqualThan_Terminal1_Inverse = "http://www.daldaren.org/Devs-3.0/Symbols/LessOrEqualThan/Terminal1/Inverse";
        public static final String Symbols_LessOrEqualThan_Terminal2 = "http://www.daldaren.org/Devs-3.0/Symbols/LessOrEqualThan/Terminal2";
        public static final String Symbols_LessOrEqualThan_Terminal2_Inverse = "http://www.daldaren.org/Devs-3.0/Symbols/LessOrEqualThan/Terminal2/Inverse";
        public static final String Symbols_Sampler = "http://www.daldaren.org/Devs-3.0/Symbols/Sampler";
        public static final String Symbols_Sampler_Terminal1 = "http://www.daldaren.org/Devs-3.0/Symbols/Sampler/Terminal1";
        public static final String Symbols_Sampler_Terminal1_Inverse = "http://www.daldaren.org/Devs-3.0/Symbols/Sampler/Terminal1/Inverse";
        public static final String Symbols_SetValue = "http://www.daldaren.org/Devs-3.0/Symbols/SetValue";
        public static final String Symbols_SetValue_Terminal1 = "http://www.daldaren.org/Devs-3.0/Symbols/SetValue/Terminal1";
        public static final String Symbols_SetValue_Terminal1_Inverse = "http://www.daldaren.org/Devs-3.0/Symbols/SetValue/Terminal1/Inverse";
        public static final String Symbols_SetValue_Terminal2 = "http://www.daldaren.org/Devs-3.0/Symbols/SetValue/Terminal2";
        public static final String Symbols_SetValue_Terminal2_Inverse = "http://www.daldaren.org/Devs-3.0/Symbols/SetValue/Terminal2/Inverse";
        /**
         * Validations has one child, ConnectionConstraint, which has its own child Source. Like
         * ModelBrowserContext, each nesting level is a separate entry.
         */
        public static final String Validations = "http://www.daldaren.org/Devs-3.0/Validations";
        public static final String Validations_ConnectionConstraint = "http://www.daldaren.org/Devs-3.0/Validations/ConnectionConstraint";
        public static final String Validations_ConnectionConstraint_Source = "http://www.daldaren.org/Devs-3.0/Validations/ConnectionConstraint/Source";
        /**
         * The lowercase names start here. connectionPoint and ConnectionPoint differ only in the
         * case of the first letter, and so do parameter and Parameter. Java identifiers and these
         * URI strings are both case-sensitive, so each pair is two distinct constants, two fields
         * and two lookups.
         */
        public static final String connectionPoint = "http://www.daldaren.org/Devs-3.0/connectionPoint";
        public static final String defComponent = "http://www.daldaren.org/Devs-3.0/defComponent";
        public static final String defConnectionPoint = "http://www.daldaren.org/Devs-3.0/defConnectionPoint";
        public static final String defSymbol = "http://www.daldaren.org/Devs-3.0/defSymbol";
        public static final String parameter = "http://www.daldaren.org/Devs-3.0/parameter";
        public static final String terminal = "http://www.daldaren.org/Devs-3.0/terminal";

    }

    /**
     * Looks up one URI through the given graph and returns its Resource, or null when the lookup
     * throws DatabaseException. Only DatabaseException is caught, so any other exception from
     * getResource still propagates, and inside the constructor that means no instance is produced.
     * Because the method is public and static, it can also resolve a single URIs constant without
     * building the whole object.
     */
    public static Resource getResourceOrNull(ReadGraph graph, String uri) {
        try {
            return graph.getResource(uri);
        } catch (DatabaseException e) {
            // Printing instead of rethrowing is what lets the constructor continue past an
            // unresolved entry. The message is the only trace of the failure, since the stack
            // trace is not printed and the caller receives nothing but null.
            System.err.println(e.getMessage());
            return null;
        }
    }

    /**
     * Each field has the same name as its URIs constant and holds the Resource resolved from that
     * string. The fields are final, so the Java compiler requires the constructor to assign every
     * one exactly once. A field added here without a matching assignment fails to compile, while a
     * new URIs constant with no field compiles and is simply never resolved.
     */
    public final Resource A4;
    public final Resource BrowseContextContribution;
    public final Resource Component;
    public final Resource ComponentType;
    public final Resource Components;
    /**
     * As with the strings, a base field and its Inverse field are unrelated at this level. Each is
     * resolved by its own call, so one can hold a Resource while the other is null.
     */
    public final Resource Components_BooleanSampler;
    public final Resource Components_BooleanSampler_Frequency;
    public final Resource Components_BooleanSampler_Frequency_Inverse;
    public final Resource Components_BooleanSampler_Input;
    public final Resource Components_BooleanSampler_Input_Inverse;
    public final Resource Components_BooleanSampler_Value;
    public final Resource Components_BooleanSampler_Value_Inverse;
    public final Resource Components_EventLogger;
    public final Resource Components_EventLogger_Input;
    public final Resource Components_EventLogger_Input_Inverse;
    public final Resource Components_EventLogger_Message;
    public final Resource Components_EventLogger_Message_Inverse;
    public final Resource Components_EventLogger_Tag;
    public final Resource Components_EventLogger_Tag_Inverse;
    public final Resource Components_Gain;
    public final Resource Components_Gain_Input;
    public final Resource Components_Gain_Input_Inverse;
    public final Resource Components_Gain_Output;
    public final Resource Components_Gain_Output_Inverse;
    public final Resource Components_Gain_Scale;
    public final Resource Components_Gain_Scale_Inverse;
    public final Resource Components_GreaterOrEqualThan;
    public final Resource Components_GreaterOrEqualThan_Input;
    public final Resource Components_GreaterOrEqualThan_Input_Inverse;
    public final Resource Components_GreaterOrEqualThan_Limit;
    public final Resource Components_GreaterOrEqualThan_Limit_Inverse;
    public final Resource Components_GreaterOrEqualThan_Output;
    public final Resource Components_GreaterOrEqualThan_Output_Inverse;
    public final Resource Components_Integral;
    public final Resource Components_Integral_EventCount;
    public final Resource Components_Integral_EventCount_Inverse;
    public final Resource Components_Integral_Input;
    public final Resource Components_Integral_Input_Inverse;
    public final Resource Components_Integral_Output;
    public final Resource Components_Integral_Output_Inverse;
    public final Resource Components_Integral_Value;
    public final Resource Components_Integral_Value_Inverse;
    public final Resource Components_LessOrEqualThan;
    public final Resource Components_LessOrEqualThan_Input;
    public final Resource Components_LessOrEqualThan_Input_Inverse;
    public final Resource Components_LessOrEqualThan_Limit;
    public final Resource Components_LessOrEqualThan_Limit_Inverse;
    public final Resource Components_LessOrEqualThan_Output;
    public final Resource Components_LessOrEqualThan_Output_Inverse;
    public final Resource Components_Sampler;
    public final Resource Components_Sampler_Frequency;
    public final Resource Components_Sampler_Frequency_Inverse;
    public final Resource Components_Sampler_Input;
    public final Resource Components_Sampler_Input_Inverse;
    public final Resource Components_Sampler_Value;
    public final Resource Components_Sampler_Value_Inverse;
    public final Resource Components_SetValue;
    public final Resource Components_SetValue_Input;
    public final Resource Components_SetValue_Input_Inverse;
    public final Resource Components_SetValue_Output;
    public final Resource Components_SetValue_Output_Inverse;
    public final Resource Components_SetValue_Value;
    public final Resource Components_SetValue_Value_Inverse;
    /**
     * Fields that share a prefix, such as ConnectionPoint and connectionPoint further down, are
     * independent. Reading one gives no information about whether the other resolved.
     */
    public final Resource Composite;
    public final Resource Configuration;
    public final Resource ConnectionPoint;
    public final Resource DefinedComponentRule;
    public final Resource Diagram;
    public final Resource Event;
    public final Resource EventType;
    public final Resource FixedConnection;
    public final Resource FormattedVariableLabel;
    public final Resource Functions;
    public final Resource Functions_eventCount;
    public final Resource Functions_parameterValueAccessor;
    public final Resource Model;
    public final Resource ModelBrowserContext;
    public final Resource ModelBrowserContext_Actions;
    public final Resource ModelBrowserContext_Actions_ActivateModel;
    public final Resource ModelBrowserContext_Actions_ExportComponent;
    public final Resource ModelBrowserContext_Actions_ExportModel;
    public final Resource ModelBrowserContext_Actions_ImportComponent;
    public final Resource ModelBrowserContext_Actions_NewComposite;
    public final Resource OntologyDependencies;
    public final Resource Parameter;
    public final Resource ParameterTabContribution;
    public final Resource ParameterType;
    public final Resource Parameter_Inverse;
    public final Resource Primitive;
    public final Resource Profiles;
    public final Resource Profiles_AllElementGroup;
    public final Resource Profiles_EventDecorationStyle;
    public final Resource Profiles_IntegralGroup;
    public final Resource Profiles_IssueDecorationStyle;
    public final Resource SymbolContribution;
    public final Resource SymbolContribution_Basics;
    /**
     * The Symbols fields are filled by the same per-field lookups as the Components fields. A
     * failure in one block leaves the other block unaffected.
     */
    public final Resource Symbols;
    public final Resource Symbols_BooleanSampler;
    public final Resource Symbols_BooleanSampler_Terminal1;
    public final Resource Symbols_BooleanSampler_Terminal1_Inverse;
    public final Resource Symbols_EventLogger;
    public final Resource Symbols_EventLogger_Terminal1;
    public final Resource Symbols_EventLogger_Terminal1_Inverse;
    public final Resource Symbols_Gain;
    public final Resource Symbols_Gain_Terminal1;
    public final Resource Symbols_Gain_Terminal1_Inverse;
    public final Resource Symbols_Gain_Terminal2;
    public final Resource Symbols_Gain_Terminal2_Inverse;
    public final Resource Symbols_GreaterOrEqualThan;
    public final Resource Symbols_GreaterOrEqualThan_Terminal1;
    public final Resource Symbols_GreaterOrEqualThan_Terminal1_Inverse;
    public final Resource Symbols_GreaterOrEqualThan_Terminal2;
    public final Resource Symbols_GreaterOrEqualThan_Terminal2_Inverse;
    public final Resource Symbols_Integral;
    public final Resource Symbols_Integral_Terminal1;
    public final Resource Symbols_Integral_Terminal1_Inverse;
    public final Resource Symbols_Integral_Terminal2;
    public final Resource Symbols_Integral_Terminal2_Inverse;
    public final Resource Symbols_LessOrEqualThan;
    public final Resource Symbols_LessOrEqualThan_Terminal1;
    public final Resource Symbols_LessOrEqualThan_Terminal1_Inverse;
    public final Resource Symbols_LessOrEqualThan_Terminal2;
    public final Resource Symbols_LessOrEqualThan_Terminal2_Inverse;
    public final Resource Symbols_Sampler;
    public final Resource Symbols_Sampler_Terminal1;
    public final Resource Symbols_Sampler_Terminal1_Inverse;
    public final Resource Symbols_SetValue;
    public final Resource Symbols_SetValue_Terminal1;
    public final Resource Symbols_SetValue_Terminal1_Inverse;
    public final Resource Symbols_SetValue_Terminal2;
    public final Resource Symbols_SetValue_Terminal2_Inverse;
    public final Resource Validations;
    public final Resource Validations_ConnectionConstraint;
    public final Resource Validations_ConnectionConstraint_Source;
    /**
     * These lowercase fields line up with the lowercase constants at the end of URIs, so they are
     * easy to confuse with ConnectionPoint and Parameter above. Code that picks a field by name
     * must keep the case exact.
     */
    public final Resource connectionPoint;
    public final Resource defComponent;
    public final Resource defConnectionPoint;
    public final Resource defSymbol;
    public final Resource parameter;
    public final Resource terminal;

    // Constructor
    public DevsResource (ReadGraph graph) {
        // The assignments run in declaration order and each one is independent, so reordering them
        // changes nothing. A failed lookup leaves only its own field null, and the following lines
        // still run. Every field is resolved through the graph passed in. Both getInstance
        // overloads pass the graph returned by QueryControl.getIndependentGraph, not the caller's
        // own graph.
        A4 = getResourceOrNull(graph, URIs.A4);
        BrowseContextContribution = getResourceOrNull(graph, URIs.BrowseContextContribution);
        Component = getResourceOrNull(graph, URIs.Component);
        ComponentType = getResourceOrNull(graph, URIs.ComponentType);
        Components = getResourceOrNull(graph, URIs.Components);
        // Each assignment reads the URIs constant of the same name. Pairing a field with a
        // different constant would compile and silently store the wrong Resource, so both names
        // must match exactly when editing this list.
        Components_BooleanSampler = getResourceOrNull(graph, URIs.Components_BooleanSampler);
        Components_BooleanSampler_Frequency = getResourceOrNull(graph, URIs.Components_BooleanSampler_Frequency);
        Components_BooleanSampler_Frequency_Inverse = getResourceOrNull(graph, URIs.Components_BooleanSampler_Frequency_Inverse);
        Components_BooleanSampler_Input = getResourceOrNull(graph, URIs.Components_BooleanSampler_Input);
        Components_BooleanSampler_Input_Inverse = getResourceOrNull(graph, URIs.Components_BooleanSampler_Input_Inverse);
        Components_BooleanSampler_Value = getResourceOrNull(graph, URIs.Components_BooleanSampler_Value);
        Components_BooleanSampler_Value_Inverse = getResourceOrNull(graph, URIs.Components_BooleanSampler_Value_Inverse);
        Components_EventLogger = getResourceOrNull(graph, URIs.Components_EventLogger);
        Components_EventLogger_Input = getResourceOrNull(graph, URIs.Components_EventLogger_Input);
        Components_EventLogger_Input_Inverse = getResourceOrNull(graph, URIs.Components_EventLogger_Input_Inverse);
        Components_EventLogger_Message = getResourceOrNull(graph, URIs.Components_EventLogger_Message);
        Components_EventLogger_Message_Inverse = getResourceOrNull(graph, URIs.Components_EventLogger_Message_Inverse);
        Components_EventLogger_Tag = getResourceOrNull(graph, URIs.Components_EventLogger_Tag);
        Components_EventLogger_Tag_Inverse = getResourceOrNull(graph, URIs.Components_EventLogger_Tag_Inverse);
        Components_Gain = getResourceOrNull(graph, URIs.Components_Gain);
        Components_Gain_Input = getResourceOrNull(graph, URIs.Components_Gain_Input);
        Components_Gain_Input_Inverse = getResourceOrNull(graph, URIs.Components_Gain_Input_Inverse);
        Components_Gain_Output = getResourceOrNull(graph, URIs.Components_Gain_Output);
        Components_Gain_Output_Inverse = getResourceOrNull(graph, URIs.Components_Gain_Output_Inverse);
        Components_Gain_Scale = getResourceOrNull(graph, URIs.Components_Gain_Scale);
        Components_Gain_Scale_Inverse = getResourceOrNull(graph, URIs.Components_Gain_Scale_Inverse);
        Components_GreaterOrEqualThan = getResourceOrNull(graph, URIs.Components_GreaterOrEqualThan);
        Components_GreaterOrEqualThan_Input = getResourceOrNull(graph, URIs.Components_GreaterOrEqualThan_Input);
        Components_GreaterOrEqualThan_Input_Inverse = getResourceOrNull(graph, URIs.Components_GreaterOrEqualThan_Input_Inverse);
        Components_GreaterOrEqualThan_Limit = getResourceOrNull(graph, URIs.Components_GreaterOrEqualThan_Limit);
        Components_GreaterOrEqualThan_Limit_Inverse = getResourceOrNull(graph, URIs.Components_GreaterOrEqualThan_Limit_Inverse);
        Components_GreaterOrEqualThan_Output = getResourceOrNull(graph, URIs.Components_GreaterOrEqualThan_Output);
        Components_GreaterOrEqualThan_Output_Inverse = getResourceOrNull(graph, URIs.Components_GreaterOrEqualThan_Output_Inverse);
        Components_Integral = getResourceOrNull(graph, URIs.Components_Integral);
        Components_Integral_EventCount = getResourceOrNull(graph, URIs.Components_Integral_EventCount);
        Components_Integral_EventCount_Inverse = getResourceOrNull(graph, URIs.Components_Integral_EventCount_Inverse);
        Components_Integral_Input = getResourceOrNull(graph, URIs.Components_Integral_Input);
        Components_Integral_Input_Inverse = getResourceOrNull(graph, URIs.Components_Integral_Input_Inverse);
        Components_Integral_Output = getResourceOrNull(graph, URIs.Components_Integral_Output);
        Components_Integral_Output_Inverse = getResourceOrNull(graph, URIs.Components_Integral_Output_Inverse);
        Components_Integral_Value = getResourceOrNull(graph, URIs.Components_Integral_Value);
        Components_Integral_Value_Inverse = getResourceOrNull(graph, URIs.Components_Integral_Value_Inverse);
        Components_LessOrEqualThan = getResourceOrNull(graph, URIs.Components_LessOrEqualThan);
        Components_LessOrEqualThan_Input = getResourceOrNull(graph, URIs.Components_LessOrEqualThan_Input);
        Components_LessOrEqualThan_Input_Inverse = getResourceOrNull(graph, URIs.Components_LessOrEqualThan_Input_Inverse);
        Components_LessOrEqualThan_Limit = getResourceOrNull(graph, URIs.Components_LessOrEqualThan_Limit);
        Components_LessOrEqualThan_Limit_Inverse = getResourceOrNull(graph, URIs.Components_LessOrEqualThan_Limit_Inverse);
        Components_LessOrEqualThan_Output = getResourceOrNull(graph, URIs.Components_LessOrEqualThan_Output);
        Components_LessOrEqualThan_Output_Inverse = getResourceOrNull(graph, URIs.Components_LessOrEqualThan_Output_Inverse);
        Components_Sampler = getResourceOrNull(graph, URIs.Components_Sampler);
        Components_Sampler_Frequency = getResourceOrNull(graph, URIs.Components_Sampler_Frequency);
        Components_Sampler_Frequency_Inverse = getResourceOrNull(graph, URIs.Components_Sampler_Frequency_Inverse);
        Components_Sampler_Input = getResourceOrNull(graph, URIs.Components_Sampler_Input);
        Components_Sampler_Input_Inverse = getResourceOrNull(graph, URIs.Components_Sampler_Input_Inverse);
        Components_Sampler_Value = getResourceOrNull(graph, URIs.Components_Sampler_Value);
        Components_Sampler_Value_Inverse = getResourceOrNull(graph, URIs.Components_Sampler_Value_Inverse);
        Components_SetValue = getResourceOrNull(graph, URIs.Components_SetValue);
        Components_SetValue_Input = getResourceOrNull(graph, URIs.Components_SetValue_Input);
        Components_SetValue_Input_Inverse = getResourceOrNull(graph, URIs.Components_SetValue_Input_Inverse);
        Components_SetValue_Output = getResourceOrNull(graph, URIs.Components_SetValue_Output);
        Components_SetValue_Output_Inverse = getResourceOrNull(graph, URIs.Components_SetValue_Output_Inverse);
        Components_SetValue_Value = getResourceOrNull(graph, URIs.Components_SetValue_Value);
        Components_SetValue_Value_Inverse = getResourceOrNull(graph, URIs.Components_SetValue_Value_Inverse);
        // The Components block ends just above; the single-segment entries start here. The
        // assignments keep the same order as the fields and constants so that a gap in one list is
        // visible against the others.
        Composite = getResourceOrNull(graph, URIs.Composite);
        Configuration = getResourceOrNull(graph, URIs.Configuration);
        ConnectionPoint = getResourceOrNull(graph, URIs.ConnectionPoint);
        DefinedComponentRule = getResourceOrNull(graph, URIs.DefinedComponentRule);
        Diagram = getResourceOrNull(graph, URIs.Diagram);
        Event = getResourceOrNull(graph, URIs.Event);
        EventType = getResourceOrNull(graph, URIs.EventType);
        FixedConnection = getResourceOrNull(graph, URIs.FixedConnection);
        FormattedVariableLabel = getResourceOrNull(graph, URIs.FormattedVariableLabel);
        Functions = getResourceOrNull(graph, URIs.Functions);
        Functions_eventCount = getResourceOrNull(graph, URIs.Functions_eventCount);
        Functions_parameterValueAccessor = getResourceOrNull(graph, URIs.Functions_parameterValueAccessor);
        Model = getResourceOrNull(graph, URIs.Model);
        ModelBrowserContext = getResourceOrNull(graph, URIs.ModelBrowserContext);
        ModelBrowserContext_Actions = getResourceOrNull(graph, URIs.ModelBrowserContext_Actions);
        ModelBrowserContext_Actions_ActivateModel = getResourceOrNull(graph, URIs.ModelBrowserContext_Actions_ActivateModel);
        ModelBrowserContext_Actions_ExportComponent = getResourceOrNull(graph, URIs.ModelBrowserContext_Actions_ExportComponent);
        ModelBrowserContext_Actions_ExportModel = getResourceOrNull(graph, URIs.ModelBrowserContext_Actions_ExportModel);
        ModelBrowserContext_Actions_ImportComponent = getResourceOrNull(graph, URIs.ModelBrowserContext_Actions_ImportComponent);
        ModelBrowserContext_Actions_NewComposite = getResourceOrNull(graph, URIs.ModelBrowserContext_Actions_NewComposite);
        OntologyDependencies = getResourceOrNull(graph, URIs.OntologyDependencies);
        Parameter = getResourceOrNull(graph, URIs.Parameter);
        ParameterTabContribution = getResourceOrNull(graph, URIs.ParameterTabContribution);
        ParameterType = getResourceOrNull(graph, URIs.ParameterType);
        // Parameter_Inverse is assigned after ParameterType, in the same position it has in both
        // lists above, and not next to Parameter.
        Parameter_Inverse = getResourceOrNull(graph, URIs.Parameter_Inverse);
        Primitive = getResourceOrNull(graph, URIs.Primitive);
        Profiles = getResourceOrNull(graph, URIs.Profiles);
        Profiles_AllElementGroup = getResourceOrNull(graph, URIs.Profiles_AllElementGroup);
        Profiles_EventDecorationStyle = getResourceOrNull(graph, URIs.Profiles_EventDecorationStyle);
        Profiles_IntegralGroup = getResourceOrNull(graph, URIs.Profiles_IntegralGroup);
        Profiles_IssueDecorationStyle = getResourceOrNull(graph, URIs.Profiles_IssueDecorationStyle);
        SymbolContribution = getResourceOrNull(graph, URIs.SymbolContribution);
        SymbolContribution_Basics = getResourceOrNull(graph, URIs.SymbolContribution_Basics);
        // The Symbols assignments mirror the Components ones: a component-level lookup followed by
        // terminal lookups, each with its Inverse partner right after it.
        Symbols = getResourceOrNull(graph, URIs.Symbols);
        Symbols_BooleanSampler = getResourceOrNull(graph, URIs.Symbols_BooleanSampler);
        Symbols_BooleanSampler_Terminal1 = getResourceOrNull(graph, URIs.Symbols_BooleanSampler_Terminal1);
        Symbols_BooleanSampler_Terminal1_Inverse = getResourceOrNull(graph, URIs.Symbols_BooleanSampler_Terminal1_Inverse);
        Symbols_EventLogger = getResourceOrNull(graph, URIs.Symbols_EventLogger);
        Symbols_EventLogger_Terminal1 = getResourceOrNull(graph, URIs.Symbols_EventLogger_Terminal1);
        Symbols_EventLogger_Terminal1_Inverse = getResourceOrNull(graph, URIs.Symbols_EventLogger_Terminal1_Inverse);
        Symbols_Gain = getResourceOrNull(graph, URIs.Symbols_Gain);
        Symbols_Gain_Terminal1 = getResourceOrNull(graph, URIs.Symbols_Gain_Terminal1);
        Symbols_Gain_Terminal1_Inverse = getResourceOrNull(graph, URIs.Symbols_Gain_Terminal1_Inverse);
        Symbols_Gain_Terminal2 = getResourceOrNull(graph, URIs.Symbols_Gain_Terminal2);
        Symbols_Gain_Terminal2_Inverse = getResourceOrNull(graph, URIs.Symbols_Gain_Terminal2_Inverse);
        Symbols_GreaterOrEqualThan = getResourceOrNull(graph, URIs.Symbols_GreaterOrEqualThan);
        Symbols_GreaterOrEqualThan_Terminal1 = getResourceOrNull(graph, URIs.Symbols_GreaterOrEqualThan_Terminal1);
        Symbols_GreaterOrEqualThan_Terminal1_Inverse = getResourceOrNull(graph, URIs.Symbols_GreaterOrEqualThan_Terminal1_Inverse);
        Symbols_GreaterOrEqualThan_Terminal2 = getResourceOrNull(graph, URIs.Symbols_GreaterOrEqualThan_Terminal2);
        Symbols_GreaterOrEqualThan_Terminal2_Inverse = getResourceOrNull(graph, URIs.Symbols_GreaterOrEqualThan_Terminal2_Inverse);
        Symbols_Integral = getResourceOrNull(graph, URIs.Symbols_Integral);
        Symbols_Integral_Terminal1 = getResourceOrNull(graph, URIs.Symbols_Integral_Terminal1);
        Symbols_Integral_Terminal1_Inverse = getResourceOrNull(graph, URIs.Symbols_Integral_Terminal1_Inverse);
        Symbols_Integral_Terminal2 = getResourceOrNull(graph, URIs.Symbols_Integral_Terminal2);
        Symbols_Integral_Terminal2_Inverse = getResourceOrNull(graph, URIs.Symbols_Integral_Terminal2_Inverse);
        Symbols_LessOrEqualThan = getResourceOrNull(graph, URIs.Symbols_LessOrEqualThan);
        Symbols_LessOrEqualThan_Terminal1 = getResourceOrNull(graph, URIs.Symbols_LessOrEqualThan_Terminal1);
        Symbols_LessOrEqualThan_Terminal1_Inverse = getResourceOrNull(graph, URIs.Symbols_LessOrEqualThan_Terminal1_Inverse);
        Symbols_LessOrEqualThan_Terminal2 = getResourceOrNull(graph, URIs.Symbols_LessOrEqualThan_Terminal2);
        Symbols_LessOrEqualThan_Terminal2_Inverse = getResourceOrNull(graph, URIs.Symbols_LessOrEqualThan_Terminal2_Inverse);
        Symbols_Sampler = getResourceOrNull(graph, URIs.Symbols_Sampler);
        Symbols_Sampler_Terminal1 = getResourceOrNull(graph, URIs.Symbols_Sampler_Terminal1);
        Symbols_Sampler_Terminal1_Inverse = getResourceOrNull(graph, URIs.Symbols_Sampler_Terminal1_Inverse);
        Symbols_SetValue = getResourceOrNull(graph, URIs.Symbols_SetValue);
        Symbols_SetValue_Terminal1 = getResourceOrNull(graph, URIs.Symbols_SetValue_Terminal1);
        Symbols_SetValue_Terminal1_Inverse = getResourceOrNull(graph, URIs.Symbols_SetValue_Terminal1_Inverse);
        Symbols_SetValue_Terminal2 = getResourceOrNull(graph, URIs.Symbols_SetValue_Terminal2);
        Symbols_SetValue_Terminal2_Inverse = getResourceOrNull(graph, URIs.Symbols_SetValue_Terminal2_Inverse);
        Validations = getResourceOrNull(graph, URIs.Validations);
        Validations_ConnectionConstraint = getResourceOrNull(graph, URIs.Validations_ConnectionConstraint);
        Validations_ConnectionConstraint_Source = getResourceOrNull(graph, URIs.Validations_ConnectionConstraint_Source);
        // connectionPoint is looked up with its own lowercase string. A null here says nothing
        // about the ConnectionPoint field assigned earlier, and the reverse is also true.
        connectionPoint = getResourceOrNull(graph, URIs.connectionPoint);
        defComponent = getResourceOrNull(graph, URIs.defComponent);
        defConnectionPoint = getResourceOrNull(graph, URIs.defConnectionPoint);
        defSymbol = getResourceOrNull(graph, URIs.defSymbol);
        parameter = getResourceOrNull(graph, URIs.parameter);
        // After this line every final field is set, though any of them may be null. A
        // DatabaseException from a single lookup never escapes the constructor.
        terminal = getResourceOrNull(graph, URIs.terminal);
    }

    /**
     * Returns the DevsResource registered on this graph's session and builds it on first use.
     * peekService only reads the registry, so the costly work of resolving every URI runs only
     * while no instance is registered. After registerService, later calls with any graph of the
     * same session get the same object, and its fields keep the values resolved at that moment.
     */
    public static DevsResource getInstance(ReadGraph graph) {
        Session session = graph.getSession();
        DevsResource ret = (DevsResource) session.peekService(DevsResource.class);
        if (ret == null) {
            // The new instance is built from the graph that QueryControl.getIndependentGraph
            // returns for this graph, not from the caller's graph directly.
            QueryControl qc = graph.getService(QueryControl.class);
            ret = new DevsResource(qc.getIndependentGraph(graph));
            // Registering under DevsResource.class is the same key that the peekService calls in
            // both overloads read. This one key is what lets either overload return an instance
            // the other one built.
            session.registerService(DevsResource.class, ret);
        }
        return ret;
    }

    /**
     * Does the same caching as the ReadGraph overload, for callers that hold a RequestProcessor
     * instead of a graph. When nothing is registered, it runs a synchronous Read request to obtain
     * a ReadGraph. A DatabaseException thrown by that request reaches the caller, while failed
     * lookups of individual URIs inside it still become null fields.
     */
    public static DevsResource getInstance(RequestProcessor session) throws DatabaseException {
        DevsResource ret = (DevsResource) session.peekService(DevsResource.class);
        if (ret == null) {
            // syncRequest blocks until perform returns, so ret holds the finished instance before
            // it is registered below.
            ret = session.syncRequest(new Read<DevsResource>() {
                @Override
                public DevsResource perform(ReadGraph graph) throws DatabaseException {
                    // Inside the request, the instance is again resolved through the graph from
                    // QueryControl.getIndependentGraph, so both overloads resolve the same way.
                    QueryControl qc = graph.getService(QueryControl.class);
                    return new DevsResource(qc.getIndependentGraph(graph));
                }
            });
            // Registration happens on the RequestProcessor after the read has completed, so later
            // peekService calls see the instance only once every lookup has finished.
            session.registerService(DevsResource.class, ret);
        }
        return ret;
    }

}
