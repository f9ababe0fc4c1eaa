package com.android.scontacts.sync;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrovel.R;

import java.util.ArrayList;

public class HistorialListAdapter extends BaseAdapter 
{
     /**
      * Null when built with the single-argument constructor, so every read of items must be
      * guarded by tamaño.
      */
     protected ArrayList<Historial> items;             //datasource of the list

     Activity activity;                 //parent activity
     Integer typeOfLayout;               //variable to control the type of layout to be inflated
     /**
      * Any value other than 0 means items is read, so items must be non-null then.
      */
     Integer tamaño=1;                   //0 means there are no items and the empty layout is shown
     
	public HistorialListAdapter(Activity activity) 
	{
		//constructor
		this.activity = activity;
		// Forces the single empty row; items stays null in this mode.
		this.tamaño = 0;
	}
	
	public HistorialListAdapter(Activity activity, ArrayList<Historial> objects) 
	{
		//constructor
		this.activity = activity;
		this.items = objects;

		
	}
 
	@Override
	public int getCount() 
	{
		// Reports one row even with no data so the empty layout still gets a getView call.
		if (tamaño == 0){
			return 1;
		}
		else{
			return items.size();
		}
	}

	@Override
    public Object getItem(int arg0) 
	{
		// Throws when items is null (empty mode) or the position is out of range.
		return items.get(arg0);
    }
   
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
    {
		View v = convertView;
		
		if (tamaño == 0)
		{
			LayoutInflater inf = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			  // Inflated fresh on every call; convertView is not reused in empty mode.
			  v = inf.inflate(R.layout.historial_item_empty, null);
		}
		else
		{
	        //check wich type of cell you need to display    
	        int lt = getItemViewType(position);
	        
	        //if convertView==null inflate the correct layout according to the cell type (notice that there are 2 cell types)
	        if (lt==0)
	          {
	                  // Only position 0 reuses convertView; a recycled view is assumed to already
	                  // be a historial_item.
	                  if (convertView == null)
	                  {
	                      //if there is a header cell type
	                      LayoutInflater inf = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	                      v = inf.inflate(R.layout.historial_item, null);
	                  }
	                  
	                  //here you control the type variable
	                  typeOfLayout=1;
	          }
	          else
	          {
	               //the other cell types are always inflated again
	                      LayoutInflater inf = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	                      // Every other row inflates a new view each time, so no recycling happens
	                      // past the first row.
	                      v = inf.inflate(R.layout.historial_item, null);
	                      
	             //if there is a product cell type
	             typeOfLayout=1;
	          }
	          
	                  //Once the view is inflated depending on the variable typeOfLayout you fill the necessary data
	                  if (typeOfLayout == 1)
	                  {
	                	  Historial opt = items.get(position);
			                     TextView text=(TextView)v.findViewById(R.id.text1);
			                     text.setText(opt.getFecha());
			                     TextView text2=(TextView)v.findViewById(R.id.text2);
			                     text2.setText(opt.getTexto());
			                     TextView text3=(TextView)v.findViewById(R.id.text3);
			                     // getNumero() must not be null, or toString throws here.
			                     text3.setText(opt.getNumero().toString().concat(" contactos"));
	              }
		}
	      return v;
    }

	@Override
	public long getItemId(int position) 
    {
		// All rows share id 0, so stable ids cannot be relied on.
		return 0;
    }

	@Override
	public int getViewTypeCount() 
    {
		// Two types are declared, but both inflate the same historial_item layout.
		return 2;
    }

	@Override
	public int getItemViewType(int position) 
    {
          //if the cell is a header type  
          if (position == 0) {
              return 0;
          }
         //if the cell is a product type  
          return 1;
    }

}
