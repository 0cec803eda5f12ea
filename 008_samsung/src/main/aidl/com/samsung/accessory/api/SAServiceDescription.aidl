package com.samsung.accessory.api;

parcelable SAServiceDescription;
