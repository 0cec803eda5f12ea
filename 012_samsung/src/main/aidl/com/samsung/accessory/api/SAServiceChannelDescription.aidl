package com.samsung.accessory.api;

parcelable SAServiceChannelDescription;
