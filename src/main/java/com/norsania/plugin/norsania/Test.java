/*
 * Registers a table bean with the provider, creates a cell format, sets a date format string on
 * it, then exits.
 */
package com.norsania.plugin.norsania;

public class Test
{
    public static void main(String[] args)
    {
        NorsaNiaProvider prov = new NorsaNiaProvider();
        
        prov.js_registerTableBean("Example Studio", "2PoO4dMvDAtr1GqFR9tTk6riJlxgr5sqzouyWvobse8=");
        CellFormat cf = prov.js_createCellFormat();
        cf.js_setDateFormat("dd.MM.yyyy|yyyyMMdd");
        System.exit(0);
    }
}
